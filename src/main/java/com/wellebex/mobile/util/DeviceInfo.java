package com.wellebex.mobile.util;

import android.content.Context;
import android.os.Build;

/**
 * The device's identity as the requests send it: getUsername() is the device's UUID (AccountInfo).
 */
public class DeviceInfo {
	private static DeviceInfo instance;
	private final String username;

	private DeviceInfo(Context context) {
		username = new AccountInfo(context).getUuid().toString();
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null)
			instance = new DeviceInfo(context);
		return instance;
	}

	public String getUsername() {
		return username;
	}

	/** Maker, model and id, sent instead of the id alone when the system property checkMac is on. */
	public String buildDeviceInfoString() {
		return Build.MANUFACTURER + ";" + Build.MODEL + ";" + username;
	}
}
