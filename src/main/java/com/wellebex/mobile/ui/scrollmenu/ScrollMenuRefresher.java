/*
 * Runnable that reapplies the menu's style and invalidates it so it is redrawn.
 */
package com.wellebex.mobile.ui.scrollmenu;

class ScrollMenuRefresher implements Runnable {

	final ScrollMenu menu;
	
	ScrollMenuRefresher(ScrollMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		menu.applyStyle();
		menu.invalidate();
    }

}
