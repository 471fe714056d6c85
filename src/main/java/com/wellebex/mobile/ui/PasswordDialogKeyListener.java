/*
 * Key listener for a MyPasswordInput dialog. On the back key, if the field has an element, it
 * clears the field and gives focus back to it.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PasswordDialogKeyListener implements android.content.DialogInterface.OnKeyListener {
	final MyPasswordInput		owner;

	PasswordDialogKeyListener(MyPasswordInput input) {
		super();
		owner = input;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// There is no action check here, so the reset runs on both the down and the up event of a
		// single back press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (owner.element != null) {
				owner.clear();
				owner.requestFocus();
				owner.requestFocusFromTouch();
			}
		}
		// Returning false lets the dialog still process the key after the field is reset.
		return false;
	}
}
