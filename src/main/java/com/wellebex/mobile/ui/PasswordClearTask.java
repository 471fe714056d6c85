/*
 * Runnable that clears the Password field by setting its text to the empty string.
 */
package com.wellebex.mobile.ui;

class PasswordClearTask implements Runnable {
	final Password		owner;

	PasswordClearTask(Password password) {
		super();
		owner = password;
	}

	@Override
	public void run() {
		owner.setText("");
	}

}
