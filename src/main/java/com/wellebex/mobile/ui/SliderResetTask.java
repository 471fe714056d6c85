/*
 * Calls the slider's setProgress with zero when run.
 */
package com.wellebex.mobile.ui;

class SliderResetTask implements Runnable {
	final Slider slider;

	SliderResetTask(Slider slider) {
		this.slider = slider;
	}

	public void run() {
		slider.setProgress(0);
	}
}
