/*
 * Runnable that reapplies desktop's style, then invalidates it to redraw.
 */
package com.wellebex.mobile.ui;

class DesktopRefresher implements Runnable {
	final Desktop desktop;

	DesktopRefresher(Desktop desktop) {
		this.desktop = desktop;
	}

	public void run() {
		desktop.applyStyle();
		desktop.invalidate();
	}
}
