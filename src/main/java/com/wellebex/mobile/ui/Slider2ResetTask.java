/*
 * Moves the slider's seek bar back to progress zero.
 */
package com.wellebex.mobile.ui;

class Slider2ResetTask implements Runnable {
	final Slider2 slider2;

	Slider2ResetTask(Slider2 slider) {
		this.slider2 = slider;
	}

	public void run() {
		slider2.seekBar.setProgress(0);
	}
}
