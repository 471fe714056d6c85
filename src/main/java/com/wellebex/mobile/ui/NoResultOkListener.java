/*
 * OK handler for the empty-search alert; it does nothing, since AlertDialog closes itself after a
 * button click.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class NoResultOkListener implements DialogInterface.OnClickListener {
	final DeskSelectDialog.ButtonClickListener parentListener;

	NoResultOkListener(DeskSelectDialog.ButtonClickListener parentListener) {
		this.parentListener = parentListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
