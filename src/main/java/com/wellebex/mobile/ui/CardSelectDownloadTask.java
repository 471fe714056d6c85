/*
 * Runnable that only calls the CardSelect's downloadResources, so the download can be handed to a
 * thread or handler.
 */
package com.wellebex.mobile.ui;

class CardSelectDownloadTask implements Runnable {
	final CardSelect select;
	CardSelectDownloadTask(CardSelect select) {
		this.select = select;
	}
	@Override
	public void run() {
		select.downloadResources();
	}
}
