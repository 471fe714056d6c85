package com.wellebex.mobile.util;

import android.util.Base64;

/**
 * Base64 for cached files and values sent as text. Both give null for null or undecodable input.
 */
public class ByteCodec {
	public static byte[] encode(byte[] data) {
		return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		try {
			return Base64.decode(data, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
