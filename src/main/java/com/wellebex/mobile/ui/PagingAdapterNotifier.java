/*
 * Runnable that PagingImageCallback posts to tell the Paging adapter its data changed; it skips
 * the call when there is no adapter.
 */
package com.wellebex.mobile.ui;

class PagingAdapterNotifier implements Runnable {
	final PagingImageCallback		owner;

	PagingAdapterNotifier(PagingImageCallback paging) {
		owner = paging;
	}

	@Override
	public void run() {
		if (owner.paging.ba != null) {
			owner.paging.ba.notifyDataSetChanged();
		}
	}
}
