/*
 * Runnable that reapplies the Pie's style; it does not invalidate the view afterward.
 */
package com.wellebex.mobile.ui;

class PieRefreshTask implements Runnable {
	final Pie		owner;

	PieRefreshTask(Pie pie) {
		super();
		owner = pie;
	}

	public void run() {
		this.owner.applyStyle();
	}

}
