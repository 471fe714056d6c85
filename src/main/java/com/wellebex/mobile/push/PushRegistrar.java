package com.wellebex.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.mobile.util.GlobalFlags;

import java.util.UUID;

/**
 * Registers this device for push notifications. The push server is not rebuilt here: the
 * registration (device id, XMPP user and password, icon) and the default notification settings are
 * only kept in the client preferences, where the settings screen and a push service read them.
 */
public class PushRegistrar {

	private final SharedPreferences prefs;
	private int icon = GlobalFlags.NO_VALUE;

	public PushRegistrar(Context context) {
		prefs = context.getSharedPreferences(GlobalFlags.CLIENT_PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The drawable shown with a notification. */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	/** Keeps an earlier registration; a first one gets a new device id and XMPP account. */
	public void register() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(GlobalFlags.NOTIFICATION_ICON, icon);
		if (!prefs.contains(GlobalFlags.DEVICE_ID)) {
			String id = UUID.randomUUID().toString().replace("-", "");
			edit.putString(GlobalFlags.DEVICE_ID, id);
			edit.putString(GlobalFlags.XMPP_USERNAME, id);
			edit.putString(GlobalFlags.XMPP_PASSWORD, UUID.randomUUID().toString().replace("-", ""));
		}
		for (String key : NotificationSettingsActivity.KEYS) {
			if (!prefs.contains(key))
				edit.putBoolean(key, true);
		}
		edit.commit();
	}
}
