/*
 * Runnable that clears the MyPasswordInput by setting its text to the empty string.
 */
package com.wellebex.mobile.ui;

class MyPasswordClearTask implements Runnable {
	final MyPasswordInput		owner;

	MyPasswordClearTask(MyPasswordInput input) {
		super();
		owner = input;
	}

	@Override
	public void run() {
		owner.setText("");
	}
}
