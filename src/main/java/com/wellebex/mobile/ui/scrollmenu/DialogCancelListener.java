/*
 * Handles ScrollMenuDialog cancel: empties its root layout, drops its adapter and item list, then
 * dismisses it, the same teardown a tap on its root layout does.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	final ScrollMenuDialog dialog;

	DialogCancelListener(ScrollMenuDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.dialog.rootLayout.removeAllViews();
		this.dialog.adapter = null;
		if (this.dialog.items != null)
			this.dialog.items.clear();
		this.dialog.items = null;
		this.dialog.dismiss();
	}

}
