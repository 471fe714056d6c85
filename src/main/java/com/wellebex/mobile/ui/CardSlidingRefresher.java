/*
 * Runnable that re-applies a CardSliding's style and then invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

class CardSlidingRefresher implements Runnable {

	final CardSliding sliding;

	CardSlidingRefresher(CardSliding sliding) {

		this.sliding = sliding;
	}

	@Override
	public void run() {

		sliding.applyStyle();
		sliding.invalidate();
	}
}
