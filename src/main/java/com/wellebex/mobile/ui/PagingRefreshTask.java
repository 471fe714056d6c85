/*
 * Runnable that reapplies the Paging view's style and then invalidates it so that it is redrawn.
 */
package com.wellebex.mobile.ui;

class PagingRefreshTask implements Runnable {
	final Paging		owner;

	PagingRefreshTask(Paging paging) {
		super();
		owner = paging;
	}

	public void run() {
		owner.applyStyle();
		owner.invalidate();
	}

}
