/*
 * Runnable that clears the Number field by setting its text to the empty string.
 */
package com.wellebex.mobile.ui;

class NumberClearTask implements Runnable {
	final Number		owner;

	NumberClearTask(Number number) {
		super();
		owner = number;
	}

	@Override
	public void run() {
		owner.setText("");
	}

}
