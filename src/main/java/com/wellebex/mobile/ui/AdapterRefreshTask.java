/*
 * Runnable that asks the grid's adapter, when one is set, to redraw its items.
 */
package com.wellebex.mobile.ui;

class AdapterRefreshTask implements Runnable { final GridViewNoExchange grid;  AdapterRefreshTask(GridViewNoExchange grid) { super(); this.grid = grid; }
 @Override
 public void run() {
		if (grid.adapter != null) grid.adapter.notifyDataSetChanged();
	}
}
