/*
 * Computes lowercase hexadecimal MD5 digests of strings, byte arrays and whole file streams. The
 * three hashing methods each reset and reuse the one MessageDigest created in the static
 * initializer. They then render the 16-byte result as 32 hex characters, two per byte.
 */
package com.wellebex.mobile.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * Each hashing call resets this before updating it, so no input carries over from an earlier
	 * call.
	 */
	private static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计算字符串的MD5值
	 *
	 * @param data
	 *            待加密字符串
	 * @return MD5 HEX 字符串
	 */
	public static String md5Hex(String data) {
		try {
			digest.reset();
			// Hashes the UTF-8 bytes, so the same text gives the same digest whatever the platform
			// default charset is.
			digest.update(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] b = digest.digest();
		StringBuffer buf = new StringBuffer();
		// 把每个字节转换成16进制字符串
		for (int offset = 0; offset < b.length; offset++) {
			// 将byte转为无符号int
			if (Integer.toHexString(0xFF & b[offset]).length() == 1) {
				buf.append("0").append(Integer.toHexString(0xFF & b[offset]));
			} else {
				buf.append(Integer.toHexString(0xFF & b[offset]));
			}
		}
		return buf.toString();
	}

	/**
	 * 计算本地文件的MD5值
	 *
	 * @param inputStream
	 *            本地文件输入流
	 * @return MD5 String
	 */
	public static String md5OfStream(FileInputStream inputStream) {
		// Returned unchanged when reading or hashing fails, so callers get "" instead of an
		// exception.
		String hash = "";
		try {
			BufferedInputStream buffInputStream = new BufferedInputStream(inputStream);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			// The whole file is buffered in memory before hashing, so memory use grows with file
			// size.
			while ((length = buffInputStream.read(buffer, 0, buffer.length)) != -1) {
				byteArrayOutputStream.write(buffer, 0, length);
			}
			byte[] bytes = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			buffInputStream.close();
			hash = md5HexBytes(bytes);
		} catch (Exception e) {
		} finally {
			// Closes the caller's stream on every path, including failures.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return hash;
	}

	/**
	 * 计算字节数组的MD5值
	 *
	 * @param bytesArr
	 *            目标字节数组
	 * @return MD5 String
	 */
	public static String md5HexBytes(byte[] bytesArr) {
		digest.reset();
		digest.update(bytesArr);
		byte[] bytes = digest.digest();
		String hash = toHexString(bytes);
		return hash;
	}

	public static String toHexString(byte[] bytes) {
		return toHexRange(bytes, 0, bytes.length);
	}

	public static String toHexRange(byte[] data, int offset, int length) {
		StringBuilder sb = new StringBuilder();

		// Requires offset + length to lie within data, or indexing throws.
		for (int pos = offset; pos < offset + length; pos++) {
			sb.append(byteToHex(data[pos]));
		}
		return sb.toString();
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	public static String byteToHex(byte data) {
		// Splits the byte into its high and low nibbles; for byte -1, (data & 0xF0) >> 4 is 15 and
		// data & 0xF is 15, giving "ff".
		return new StringBuilder().append(HEX_DIGITS[(data & 0xF0) >> 4]).append(HEX_DIGITS[data & 0xF]).toString();
	}
}
