/*
 * Runnable that sets a DateInput's text to the empty string.
 */
package com.wellebex.mobile.ui;

class DateInputTextClearer implements Runnable {

	final DateInput input;

	DateInputTextClearer(DateInput input) {

		this.input = input;
	}

	@Override
	public void run() {

		input.setText("");
	}
}
