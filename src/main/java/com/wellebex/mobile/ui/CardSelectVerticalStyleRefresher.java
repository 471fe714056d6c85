/*
 * Runnable that reapplies the CardSelectVertical's style and then invalidates it so the view
 * redraws.
 */
package com.wellebex.mobile.ui;

class CardSelectVerticalStyleRefresher implements Runnable {
	final CardSelectVertical vertical;
	CardSelectVerticalStyleRefresher(CardSelectVertical vertical) {
		this.vertical = vertical;
	}
	@Override
	public void run() {
		vertical.applyStyle();
		vertical.invalidate();
	}
}
