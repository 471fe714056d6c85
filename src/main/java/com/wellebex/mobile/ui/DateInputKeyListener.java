/*
 * Dialog key listener that clears the DateInput when Back is pressed while an element is bound.
 * Returning false leaves the key to the dialog's normal handling.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DateInputKeyListener implements DialogInterface.OnKeyListener {

	final DateInput input;

	DateInputKeyListener(DateInput input) {

		this.input = input;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && input.element != null)
			input.clear();
		return false;
	}
}
