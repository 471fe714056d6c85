/*
 * Encrypts a string's default-charset bytes with an RSA public key built from hex modulus and
 * exponent strings. The cipher applies PKCS#1 padding, and the ciphertext is returned as uppercase
 * hex.
 */
package com.wellebex.mobile.rsautil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class SDRSAUtil implements StringEncryptor {
    private String modulus;
    private String exponent;

    public SDRSAUtil(String modulus, String exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    @Override
    public String encrypt(String userPwd) {
        String strModulus = modulus;
        String strPublicExponent = exponent;
        // These parses sit outside the try, so malformed hex escapes as NumberFormatException
        // instead of IllegalStateException.
        BigInteger modulus = new BigInteger(strModulus, 16);
        BigInteger publicExponent = new BigInteger(strPublicExponent, 16);
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus,
                publicExponent);
        byte[] encryptedData = null;

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
            // The provider adds PKCS#1 padding, so input longer than the key size minus the
            // padding overhead makes doFinal throw, which surfaces as IllegalStateException.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedData = cipher.doFinal(userPwd.getBytes());
        } catch (Exception e) {

            throw new IllegalStateException("RSA encryption failed", e);
        }
        return byte2hex(encryptedData);
    }

    public static String byte2hex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer(bytes.length << 1);
        int len = bytes.length;
        String tempStr = null;
        // Walks the bytes first to last despite the descending counter, padding single digits to
        // two characters.
        for (int i = len - 1; i >= 0; i--) {
            tempStr = Integer.toHexString(bytes[len - 1 - i] & 0xFF)
                    .toUpperCase();
            if (tempStr.length() == 1) {
                buffer.append("0").append(tempStr);
            } else {
                buffer.append(tempStr);
            }
        }
        return buffer.toString();
    }
}
