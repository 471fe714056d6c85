package com.wellebex.mobile.ui;

/**
 * Applies the style first, so the invalidate that follows draws the updated style.
 */
class HsmlBoxRefreshTask implements Runnable { final HsmlBox box;
 HsmlBoxRefreshTask(HsmlBox box) { super(); this.box = box; }
 @Override
 public void run() {
            box.applyStyle();
            box.invalidate();
	}
}
