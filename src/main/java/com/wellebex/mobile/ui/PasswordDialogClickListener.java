/*
 * Dialog button handler for MyPasswordInput. When the field is bound to an element, it clears the
 * field and gives focus back to it, including focus in touch mode.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class PasswordDialogClickListener implements DialogInterface.OnClickListener {
	final MyPasswordInput		owner;

	PasswordDialogClickListener(MyPasswordInput input) {
		owner = input;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (owner.element != null) {
			owner.clear();
			owner.requestFocus();
			owner.requestFocusFromTouch();
		}
	}
}
