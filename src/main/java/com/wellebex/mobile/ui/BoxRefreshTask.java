package com.wellebex.mobile.ui;

/**
 * Applies the box's style before invalidating, so the redraw shows the new style.
 */
class BoxRefreshTask implements Runnable { final Box this$0;
 BoxRefreshTask(Box box) { super(); this$0 = box; }
 @Override
 public void run() {
		this$0.applyStyle();
		this$0.invalidate();
	}
}
