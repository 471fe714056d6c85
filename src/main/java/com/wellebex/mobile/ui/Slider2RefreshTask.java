/*
 * Reapplies the slider's style, then invalidates it so it is redrawn.
 */
package com.wellebex.mobile.ui;

class Slider2RefreshTask implements Runnable {
	final Slider2 slider2;

	Slider2RefreshTask(Slider2 slider) {
		slider2 = slider;
	}

	public void run() {
		slider2.applyStyle();
		slider2.invalidate();
	}
}
