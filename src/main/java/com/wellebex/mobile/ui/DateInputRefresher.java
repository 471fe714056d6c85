/*
 * Runnable that re-applies a DateInput's style and then invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

class DateInputRefresher implements Runnable {

	final DateInput input;

	DateInputRefresher(DateInput input) {

		this.input = input;
	}

	@Override
	public void run() {

		input.applyStyle();
		input.invalidate();
	}
}
