/*
 * Runnable posted after an image download that finds the child at the stored position in the
 * vertical select's contentView and calls its refreshView.
 */
package com.wellebex.mobile.ui;

class CardSelectVerticalChildRefresh implements Runnable {
	final CardSelectVerticalImageCallback callback;
	private final int position;

	CardSelectVerticalChildRefresh(CardSelectVerticalImageCallback callback, int position) {
		this.callback = callback;
		this.position = position;
	}

	@Override
	public void run() {
		// Nothing happens when contentView or the child is absent. Any child found here must be a
		// CardSelectVertical.ChildView, or the cast throws.
		if(callback.vertical.contentView != null && callback.vertical.contentView.getChildAt(position) != null){
			((CardSelectVertical.ChildView)callback.vertical.contentView.getChildAt(position)).refreshView();
		}
	}
}
