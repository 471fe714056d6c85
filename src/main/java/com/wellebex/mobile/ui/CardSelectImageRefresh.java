/*
 * Runnable posted after an image download that notifies the CardSelect's adapter of new data, if
 * an adapter exists.
 */
package com.wellebex.mobile.ui;

class CardSelectImageRefresh implements Runnable {
	final CardSelectImageCallback callback;
	CardSelectImageRefresh(CardSelectImageCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if(callback.select.ba != null){
			callback.select.ba.notifyDataSetChanged();
		}
	}
}
