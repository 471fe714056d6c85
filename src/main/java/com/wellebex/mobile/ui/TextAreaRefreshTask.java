/*
 * Reapplies the text area's style, then invalidates it for redrawing.
 */
package com.wellebex.mobile.ui;

class TextAreaRefreshTask implements Runnable {
	final TextArea textArea;

	TextAreaRefreshTask(TextArea textarea) {
		textArea = textarea;
	}

	public void run() {
		textArea.applyStyle();
		textArea.invalidate();
	}
}
