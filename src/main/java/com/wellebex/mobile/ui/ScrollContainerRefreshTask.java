/*
 * Runnable that restyles the scroll container and invalidates it, then also invalidates its
 * content view when one exists, so both redraw.
 */
package com.wellebex.mobile.ui;

class ScrollContainerRefreshTask implements Runnable { final HScrollContainer container;
 ScrollContainerRefreshTask(HScrollContainer container) { super(); this.container = container; }
 @Override
 public void run() {
                      container.applyStyle();
                 container.invalidate();
                 if (container.contentView != null)
                 container.contentView.invalidate();
	}
}
