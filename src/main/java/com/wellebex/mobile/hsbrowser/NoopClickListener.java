/*
 * Dialog button handler whose click does nothing beyond the dialog's own default handling.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {
	NoopClickListener(AppStarter pAppStarter) {
		this.owner = pAppStarter;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

	}

	final AppStarter owner;
}
