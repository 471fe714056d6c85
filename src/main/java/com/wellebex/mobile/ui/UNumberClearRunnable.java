/*
 * Runnable that empties the UNumber's text, for posting to a handler.
 */
package com.wellebex.mobile.ui;

class UNumberClearRunnable implements Runnable {

	UNumberClearRunnable(UNumber uNumber) {
		this.number = uNumber;
	}

	final UNumber number;

	@Override
	public void run() {
		number.setText("");
	}

}
