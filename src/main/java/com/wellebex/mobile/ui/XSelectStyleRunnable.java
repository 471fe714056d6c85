/*
 * Runnable that reapplies the select's style, for posting to a handler.
 */
package com.wellebex.mobile.ui;

class XSelectStyleRunnable implements Runnable {

	final XSelect select;

	XSelectStyleRunnable(XSelect select) {
		this.select = select;
	}

	public void run() {
		select.applyStyle();
	}

}
