/*
 * OK handler for the static-function notice; it does nothing, since AlertDialog closes itself
 * after a button click.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class StaticFunctionOkListener implements DialogInterface.OnClickListener {
	final DeskSelectDialog.StaticFunctionClickListener dialogParent;

	StaticFunctionOkListener(DeskSelectDialog.StaticFunctionClickListener dialogParent) {
		this.dialogParent = dialogParent;
	}

	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
