/*
 * Dialog button listener that clears the DateInput, but only while it still has a bound element.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class DateInputClearListener implements DialogInterface.OnClickListener {

	final DateInput input;

	DateInputClearListener(DateInput input) {

		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (input.element != null)
			input.clear();
	}
}
