package com.wellebex.mobile.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES between the app and its server: the 24-byte key is made of three key parts
 * (missing parts count as empty), the cipher text travels as Base64.
 */
public class HeaderDecoder {
	public static String encode(String text, String k1, String k2, String k3) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, k1, k2, k3).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decode(String text, String k1, String k2, String k3) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, k1, k2, k3).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	public static String encrypt(String text, String k1, String k2, String k3) throws Exception {
		return encode(text, k1, k2, k3);
	}

	public static String decrypt(String text, String k1, String k2, String k3) throws Exception {
		return decode(text, k1, k2, k3);
	}

	private static Cipher cipher(int mode, String k1, String k2, String k3) throws Exception {
		byte[] key = new byte[24];
		byte[] parts = ("" + (k1 == null ? "" : k1) + (k2 == null ? "" : k2) + (k3 == null ? "" : k3)).getBytes("UTF-8");
		System.arraycopy(parts, 0, key, 0, Math.min(24, parts.length));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher;
	}
}
