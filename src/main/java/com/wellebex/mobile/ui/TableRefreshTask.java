/*
 * Reapplies the table's style; this task does not call invalidate.
 */
package com.wellebex.mobile.ui;

class TableRefreshTask implements Runnable {

	final Table table;

	TableRefreshTask(Table table) {
		this.table = table;
	}

	public void run() {
		this.table.applyStyle();
	}
}
