/*
 * A timer task that sets the turntable's stop flag when it fires; it runs on the Timer's own
 * thread.
 */
package com.wellebex.mobile.ui;

import java.util.TimerTask;

class TurntableStopTask extends TimerTask {

	final Turntable turntable;

	TurntableStopTask(Turntable turntable) {
		super();
		this.turntable = turntable;
	}

	public void run() {
		this.turntable.stop = true;
	}
}
