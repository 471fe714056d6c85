/*
 * Maps progress to a value like Slider2ChangeListener, then calls the element's onchanged().
 */
package com.wellebex.mobile.ui;

import android.widget.SeekBar;

class SliderChangeListener implements
		android.widget.SeekBar.OnSeekBarChangeListener {
	final Slider slider;

	SliderChangeListener(Slider slider) {
		this.slider = slider;
	}

	public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {

		// The flag is true only for user-made changes, so programmatic progress changes leave the
		// element untouched.
		if(flag){
			int j = slider.minValue + slider.step * i;
			if (j > slider.maxValue) {
				j = slider.maxValue;
			}
			slider.element.setAttribute("value", String.valueOf(j));
			slider.element.onchanged();
		}
	}

	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	public void onStopTrackingTouch(SeekBar seekbar) {
	}
}
