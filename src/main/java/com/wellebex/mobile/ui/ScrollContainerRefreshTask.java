package com.wellebex.mobile.ui;

/**
 * Restyles and redraws the container, and its content view as well when one exists.
 */
class ScrollContainerRefreshTask implements Runnable { final HScrollContainer this$0;
 ScrollContainerRefreshTask(HScrollContainer hscrollcontainer) { super(); this$0 = hscrollcontainer; }
 @Override
 public void run() {
                      this$0.applyStyle();
                 this$0.invalidate();
                 if (this$0.contentView != null)
                 this$0.contentView.invalidate();
	}
}
