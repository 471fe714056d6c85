/*
 * Dialog button handler for ProtectWarnActivity with an empty click body, so only the dialog's
 * default handling runs.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;

class ProtectWarnClickListener implements DialogInterface.OnClickListener {

	ProtectWarnClickListener(ProtectWarnActivity protectWarnActivity) {
		this.activity = protectWarnActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	final ProtectWarnActivity activity;
}
