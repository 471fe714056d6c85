/*
 * Back-key handler for the location prompt. It performs the same preference write and
 * startLocation call as LocationGrantClickListener.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.wellebex.mobile.util.AppConfig;

/**
 * Releasing the back key counts as consent: it stores true and starts locating.
 */
class LocationBackKeyListener implements android.content.DialogInterface.OnKeyListener {
	final Locations		owner;

	LocationBackKeyListener(Locations locations) {
		owner = locations;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Checking for ACTION_UP means this runs once per press, since the key-down event also
		// reaches this listener.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			SharedPreferences.Editor edit = AppConfig.preferences.edit();
			edit.putBoolean("requestLocation", true);
			edit.commit();
			owner.startLocation();
		}
		// Returning false leaves the event to the dialog's normal back-key handling.
		return false;
	}

}
