/*
 * Runnable that reapplies deskList's style, then invalidates it to redraw.
 */
package com.wellebex.mobile.ui;

class DeskListRefresher implements Runnable {
	final DeskList deskList;

	DeskListRefresher(DeskList deskList) {
		this.deskList = deskList;
	}

	public void run() {
		deskList.applyStyle();
		deskList.invalidate();
	}
}
