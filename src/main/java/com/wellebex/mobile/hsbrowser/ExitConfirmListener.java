package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;

/**
 * OK in the protection warning's exit dialog: the warning screen closes, and its onStop ends the
 * process.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ProtectWarnActivity activity;

	ExitConfirmListener(ProtectWarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
