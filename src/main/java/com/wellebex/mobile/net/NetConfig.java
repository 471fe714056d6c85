package com.wellebex.mobile.net;

/**
 * The static values are shared by all clients; followRedirects is per instance.
 */
public class NetConfig {
	public static long connectTimeout = 30 * 1000;

	public static long readTimeout = 30 * 1000;
	
	public static boolean enabled = true;

	public boolean followRedirects = false;

	/** The cipher of form values, handed to HeaderDecoder.encrypt as its first key part. */
	public String getEncryptType() {
		return "3DES";
	}

}
