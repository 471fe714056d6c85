/*
 * Reapplies the turntable's style, then invalidates it so the view is redrawn.
 */
package com.wellebex.mobile.ui;

class TurntableRefreshTask implements Runnable {

	final Turntable turntable;

	TurntableRefreshTask(Turntable turntable) {
		this.turntable = turntable;
	}

	public void run() {
		turntable.applyStyle();
		turntable.invalidate();
	}
}
