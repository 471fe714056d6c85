/*
 * Runnable that reapplies the CardSelect's style and then invalidates it to force a redraw.
 */
package com.wellebex.mobile.ui;

class CardSelectStyleRefresher implements Runnable {
	final CardSelect select;
	CardSelectStyleRefresher(CardSelect select) {
		this.select = select;
	}
	@Override
	public void run() {
		select.applyStyle();
		select.invalidate();
	}
}
