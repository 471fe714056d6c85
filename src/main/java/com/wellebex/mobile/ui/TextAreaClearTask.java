/*
 * Empties the text area by setting its text to an empty string.
 */
package com.wellebex.mobile.ui;

class TextAreaClearTask implements Runnable {
	final TextArea textArea;

	TextAreaClearTask(TextArea textarea) {
		this.textArea = textarea;
	}

	public void run() {
		this.textArea.setText("");
	}
}
