/*
 * Reapplies the grid's style and then invalidates it so the grid redraws.
 */
package com.wellebex.mobile.ui.springgrid;

/**
 * 刷新GridView的Runnable
 */
class SpringGridRefresher implements Runnable {
	final SpringGrid grid;
	
	SpringGridRefresher(SpringGrid grid) {
		this.grid = grid;
	}
	
	@Override
	public void run() {
		grid.applyStyle();
		grid.invalidate();
	}
}
