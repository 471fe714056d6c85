/*
 * Deny button handler for the location prompt. It stores requestLocation as false in the app
 * preferences and does not start locating; commit writes the value synchronously.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.wellebex.mobile.util.AppConfig;

class LocationDenyClickListener implements DialogInterface.OnClickListener {
	final Locations		owner;

	LocationDenyClickListener(Locations locations) {
		owner = locations;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor edit = AppConfig.preferences.edit();
		edit.putBoolean("requestLocation", false);
		edit.commit();
	}
}
