package com.wellebex.mobile.util;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * This class provides unique UUID for each machine. It is using
 * ANDROID_ID as seed. In case id is not valid, it's generating random
 * GUID. UUID can be got by calling getUuid method.
 */
public class AccountInfo {
	/**
	 * GUID
	 */
	protected static UUID uuid;

	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public AccountInfo(Context context) {

		// The UUID is computed once per process and shared by every instance.
		if (uuid == null) {
			synchronized (AccountInfo.class) {
				if (uuid == null) {
					final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					try {
						// A missing ANDROID_ID, or one specific value, gets a random UUID instead. It is not
						// stored, so it changes on each process start.
						if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
							// The same ANDROID_ID always yields the same name-based UUID.
							uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
						} else {
							uuid = UUID.randomUUID();
						}
					} catch (final UnsupportedEncodingException e) {
						uuid = UUID.randomUUID();
					}
				}
			}
		}
	}

	/**
	 * 获取GUID的通用唯一标识符
	 * @return 获取GUID的通用唯一标识符
	 */
	public UUID getUuid() {
		return uuid;
	}
}
