/*
 * Reapplies the button's style, then invalidates it so it is redrawn.
 */
package com.wellebex.mobile.ui;

class UButtonRefreshTask implements Runnable {
	final UButton button;

	UButtonRefreshTask(UButton ubutton) {
		this.button = ubutton;
	}

	public void run() {
		this.button.applyStyle();
		this.button.invalidate();
	}
}
