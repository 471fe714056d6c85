/*
 * Dialog button handler that saves requestLocation=false in AppConfig.preferences. commit writes
 * the value synchronously; this handler neither starts nor stops locating.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.wellebex.mobile.util.AppConfig;

class LocationDisableListener implements DialogInterface.OnClickListener {
	LocationDisableListener(AppStarter pAppStarter) {
		this.owner = pAppStarter;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int whichbutton) {
		SharedPreferences.Editor editor = AppConfig.preferences.edit();
		editor.putBoolean("requestLocation", false);
		editor.commit();
	}

	final AppStarter owner;
}
