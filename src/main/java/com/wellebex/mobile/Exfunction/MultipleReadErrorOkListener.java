package com.wellebex.mobile.Exfunction;

import android.content.DialogInterface;
import android.content.Intent;

class MultipleReadErrorOkListener implements DialogInterface.OnClickListener {
	final ReadMultipleSMSActivity activity;

	MultipleReadErrorOkListener(ReadMultipleSMSActivity sms) {
		this.activity = sms;
	}

	/**
	 * Confirming the read error broadcasts com.wellebex.readSMS with an empty readResult, then
	 * closes the picker.
	 */
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction("com.wellebex.readSMS");
		intent.putExtra("readResult", "");
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
