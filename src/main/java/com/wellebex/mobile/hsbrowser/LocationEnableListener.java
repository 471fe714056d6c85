/*
 * Dialog button handler that saves requestLocation=true and commits it before calling
 * owner.startLocating, so the preference is stored before locating begins.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.wellebex.mobile.util.AppConfig;

class LocationEnableListener implements DialogInterface.OnClickListener {
	LocationEnableListener(AppStarter pAppStarter) {
		this.owner = pAppStarter;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int whichbutton) {
		SharedPreferences.Editor editor = AppConfig.preferences.edit();
		editor.putBoolean("requestLocation", true);
		editor.commit();
		owner.startLocating();
	}

	final AppStarter owner;
}
