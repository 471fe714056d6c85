/*
 * Runnable that clears the Input by setting its text to the empty string.
 */
package com.wellebex.mobile.ui;

class InputClearTask implements Runnable {
	final Input		owner;

	InputClearTask(Input input) {
		super();
		owner = input;
	}

	@Override
	public void run() {
		this.owner.setText("");
	}

}
