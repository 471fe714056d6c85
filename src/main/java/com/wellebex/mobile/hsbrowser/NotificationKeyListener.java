/*
 * Back key handler for the notification dialog that acts like the enable button, saving
 * SETTINGS_NOTIFICATION_ENABLED=true. Returning false leaves Back for the dialog to handle as
 * usual.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

class NotificationKeyListener implements DialogInterface.OnKeyListener {
	NotificationKeyListener(AppStarter pAppStarter) {
		this.owner = pAppStarter;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences.Editor edit = owner.prefs.edit();
			edit.putBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
			edit.commit();
		}
		return false;
	}

	final AppStarter owner;
}
