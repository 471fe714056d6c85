/*
 * Dialog button handler that saves SETTINGS_NOTIFICATION_ENABLED=false in the owner's prefs, not
 * in AppConfig.preferences, and commits it synchronously.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class NotificationDisableListener implements DialogInterface.OnClickListener {
	NotificationDisableListener(AppStarter pAppStarter) {
		this.owner = pAppStarter;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences.Editor edit = owner.prefs.edit();
		edit.putBoolean("SETTINGS_NOTIFICATION_ENABLED", false);
		edit.commit();
	}

	final AppStarter owner;
}
