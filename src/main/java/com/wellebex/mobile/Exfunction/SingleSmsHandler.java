/*
 * Handles the loader's completion message (what 1) on the handler's thread: it dismisses the
 * progress dialog, shows the rows, and opens the read-error dialog when no rows loaded.
 */
package com.wellebex.mobile.Exfunction;

import android.os.Handler;
import android.os.Message;

class SingleSmsHandler extends Handler {

	SingleSmsHandler(ReadSMSActivity sms) {
		this.activity = sms;
	}

	final ReadSMSActivity activity;

	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			activity.refreshList();

			if (activity.contacts.size() < 1) {
				activity.showReadError();
			}
			break;
		}
	}
}
