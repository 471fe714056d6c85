/*
 * Back key handler for the location dialog that acts like the enable button: it saves
 * requestLocation=true and starts locating.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.wellebex.mobile.util.AppConfig;

class LocationKeyListener implements DialogInterface.OnKeyListener {
	LocationKeyListener(AppStarter pAppStarter) {
		this.owner = pAppStarter;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences.Editor editor = AppConfig.preferences.edit();
			editor.putBoolean("requestLocation", true);
			editor.commit();
			owner.startLocating();
		}
		// Returning false leaves the key unconsumed, so the dialog still applies its own Back
		// handling.
		return false;
	}

	final AppStarter owner;
}
