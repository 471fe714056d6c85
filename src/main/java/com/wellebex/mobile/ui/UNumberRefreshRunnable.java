/*
 * Runnable that reapplies the UNumber's style and then requests a redraw.
 */
package com.wellebex.mobile.ui;

class UNumberRefreshRunnable implements Runnable {

	UNumberRefreshRunnable(UNumber uNumber) {
		this.number = uNumber;
	}

	final UNumber number;

	@Override
	public void run() {
		number.applyStyle();
		number.invalidate();
	}

}
