/*
 * Reapplies the text view's style; this task does not invalidate it.
 */
package com.wellebex.mobile.ui;

class TextRefreshTask implements Runnable {

	final Text text;

	TextRefreshTask(Text text) {
		this.text = text;
	}

	public void run() {
		text.applyStyle();
	}
}
