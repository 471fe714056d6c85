/*
 * Dialog button listener that holds a DateInput; its click handler takes no action.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class DateInputPositiveListener implements DialogInterface.OnClickListener {

	final DateInput input;

	DateInputPositiveListener(DateInput input) {

		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
