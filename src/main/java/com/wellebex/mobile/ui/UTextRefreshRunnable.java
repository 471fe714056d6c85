/*
 * Runnable that reapplies the UText's style, then invalidates it to redraw.
 */
package com.wellebex.mobile.ui;

class UTextRefreshRunnable implements Runnable {

	UTextRefreshRunnable(UText uText) {
		this.text = uText;
	}

	final UText text;

	@Override
	public void run() {
		text.applyStyle();
		text.invalidate();
	}

}
