/*
 * Runnable that reapplies the box's style and then invalidates it so it is redrawn.
 */
package com.wellebex.mobile.ui;

class BoxRefreshTask implements Runnable { final Box box;
 BoxRefreshTask(Box box) { super(); this.box = box; }
 @Override
 public void run() {
		box.applyStyle();
		box.invalidate();
	}
}
