/*
 * Runnable that re-applies a Choujiang's style and then invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

class ChoujiangRefresher implements Runnable {

	final Choujiang choujiang;

	ChoujiangRefresher(Choujiang choujiang) {

		this.choujiang = choujiang;
	}

	@Override
	public void run() {

		choujiang.applyStyle();
		choujiang.invalidate();
	}
}
