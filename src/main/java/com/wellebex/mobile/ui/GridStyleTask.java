/*
 * Runnable that reapplies the grid's style and invalidates it so the new style is drawn.
 */
package com.wellebex.mobile.ui;

class GridStyleTask implements Runnable { final GridViewNoExchange grid;  GridStyleTask(GridViewNoExchange grid) { super(); this.grid = grid; }
 @Override
 public void run() {
		grid.applyStyle();
		grid.invalidate();
	}
}
