package com.wellebex.mobile.Exfunction;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

class MultipleReadErrorKeyListener implements DialogInterface.OnKeyListener {
	final ReadMultipleSMSActivity activity;

	MultipleReadErrorKeyListener(ReadMultipleSMSActivity sms) {
		this.activity = sms;
	}

	/**
	 * Releasing the back key on the error dialog sends the empty-result broadcast and finishes.
	 * Returning false leaves the key to the dialog's default handling.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
			return false;
		}
		Intent intent = new Intent();
		intent.setAction("com.wellebex.readSMS");
		intent.putExtra("readResult", "");
		activity.sendBroadcast(intent);
		activity.finish();
		return false;
	}
}
