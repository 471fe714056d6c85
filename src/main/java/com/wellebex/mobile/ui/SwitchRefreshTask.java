/*
 * Reapplies the switch's style, then invalidates it so it is redrawn.
 */
package com.wellebex.mobile.ui;

class SwitchRefreshTask implements Runnable {
	final Switch switchView;

	SwitchRefreshTask(Switch s) {
		switchView = s;
	}

	public void run() {
		switchView.applyStyle();
		switchView.invalidate();

	}

}
