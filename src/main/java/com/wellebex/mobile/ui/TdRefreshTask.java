/*
 * Reapplies the cell's style; this task does not call invalidate.
 */
package com.wellebex.mobile.ui;

class TdRefreshTask implements Runnable {

	final Td td;

	TdRefreshTask(Td cell) {
		td = cell;
	}

	public void run() {
		this.td.applyStyle();
	}
}
