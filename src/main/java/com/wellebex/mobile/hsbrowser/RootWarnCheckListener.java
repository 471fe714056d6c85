/*
 * On the dialog button, saves isShowRootWarn=false in the owner's prefs if the checkbox is ticked.
 * An unticked box leaves the stored value as it was.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.widget.CheckBox;

class RootWarnCheckListener implements DialogInterface.OnClickListener {
	private final CheckBox box;

	RootWarnCheckListener(AppStarter pAppStarter, CheckBox pCheckBox) {
		this.owner = pAppStarter;
		this.box = pCheckBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (box.isChecked()) {
			owner.prefs.edit().putBoolean("isShowRootWarn", false).commit();
		}
	}

	final AppStarter owner;
}
