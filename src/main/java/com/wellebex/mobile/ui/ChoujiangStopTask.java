/*
 * TimerTask that, when the timer fires it, sets the Choujiang's stop flag and does nothing else.
 */
package com.wellebex.mobile.ui;

import java.util.TimerTask;

class ChoujiangStopTask extends TimerTask {
	final Choujiang choujiang;

	ChoujiangStopTask(Choujiang choujiang) {
		this.choujiang = choujiang;
	}

	@Override
	public void run() {
        choujiang.stop = true;
	}
}
