package com.wellebex.mobile.ui;

/**
 * Applies the style first, so the invalidate that follows draws the updated style.
 */
class HsmlBoxRefreshTask implements Runnable { final HsmlBox this$0;
 HsmlBoxRefreshTask(HsmlBox hsmlbox) { super(); this$0 = hsmlbox; }
 @Override
 public void run() {
            this$0.applyStyle();
            this$0.invalidate();
	}
}
