/*
 * Reapplies the row's style; this task does not call invalidate.
 */
package com.wellebex.mobile.ui;

class TrRefreshTask implements Runnable {

	final Tr tr;

	TrRefreshTask(Tr tr) {
		this.tr = tr;
	}

	public void run() {
		tr.applyStyle();
	}
}
