package com.wellebex.mobile.rsautil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

// The password encryptors a form submit loads, given a public key's modulus and exponent in hex;
// the private key of the pair must read the password back
public class RsaEncryptTest {
	private static KeyPair pair;
	private static String modulus, exponent;

	@BeforeClass
	public static void makeKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		pair = generator.generateKeyPair();
		modulus = ((RSAPublicKey) pair.getPublic()).getModulus().toString(16);
		exponent = ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString(16);
	}

	private static String decrypt(String hex) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		return new String(cipher.doFinal(data), "UTF-8");
	}

	@Test
	public void sdrsaEncryptsWithPkcs1() throws Exception {
		String hex = new SDRSAUtil(modulus, exponent).encrypt("pass1234");
		assertEquals(256, hex.length());
		assertEquals("pass1234", decrypt(hex));
	}

	@Test
	public void pdrsaPadsItselfAndEncrypts() throws Exception {
		StringEncryptor encryptor = new PDRSAUtil(modulus, exponent);
		String first = encryptor.encrypt("123456");
		assertEquals("123456", decrypt(first));
		// the padding is random, so the same password gives another cipher text each time
		assertNotEquals(first, encryptor.encrypt("123456"));
		// a password of twenty bytes and more is padded too
		assertEquals("a twenty-byte secret", decrypt(encryptor.encrypt("a twenty-byte secret")));
	}
}
