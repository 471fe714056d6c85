/*
 * Runnable that only calls the CardSelectVertical's downloadResources, so the download can be
 * handed to a thread or handler.
 */
package com.wellebex.mobile.ui;

class CardSelectVerticalDownloadTask implements Runnable {
	final CardSelectVertical vertical;
	CardSelectVerticalDownloadTask(CardSelectVertical vertical) {
		this.vertical = vertical;
	}
	@Override
	public void run() {
		vertical.downloadResources();
	}
}
