/*
 * Runnable that re-applies an Amount's style and then invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

class AmountRefresher implements Runnable {

	final Amount amount;

	AmountRefresher(Amount amount) {

		this.amount = amount;
	}

	@Override
	public void run() {

		amount.applyStyle();
		amount.invalidate();
	}
}
