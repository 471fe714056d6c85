/*
 * Grant button handler for the location prompt. It stores requestLocation as true in the app
 * preferences and then starts locating through the owner.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.wellebex.mobile.util.AppConfig;

class LocationGrantClickListener implements DialogInterface.OnClickListener {
	final Locations		owner;

	LocationGrantClickListener(Locations locations) {
		owner = locations;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor edit = AppConfig.preferences.edit();
		edit.putBoolean("requestLocation", true);
		// commit writes synchronously, so the preference is stored before startLocation runs.
		edit.commit();
		owner.startLocation();
	}

}
