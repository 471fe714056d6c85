/*
 * Reapplies the slider's style, then invalidates it so it is redrawn.
 */
package com.wellebex.mobile.ui;

class SliderRefreshTask implements Runnable {
	final Slider slider;

	SliderRefreshTask(Slider slider) {
		this.slider = slider;
	}

	public void run() {
		slider.applyStyle();
		slider.invalidate();
	}
}
