/*
 * Maps seek bar progress to a slider value and stores it in the element's value attribute. It then
 * runs the element's onchange script through the owning StyledDocument on every change, whether or
 * not the user made it.
 */
package com.wellebex.mobile.ui;

import android.util.Log;
import android.widget.SeekBar;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.util.AppConfig;

class Slider2ChangeListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	final Slider2 slider2;

	Slider2ChangeListener(Slider2 slider) {
		slider2 = slider;
	}

	public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		int j;
		// Example: minValue 10, step 5 and progress 3 give 25. Any result above maxValue is capped
		// to it.
		j = slider2.minValue + slider2.step * i;
		if (j > slider2.maxValue)
			j = slider2.maxValue;
		slider2.element.setAttribute("value", String.valueOf(j));
		if(AppConfig.forceLandscape){
			Log.v("Slider Value change", String.valueOf(j));
		}
		if (slider2.element.getAttribute("onchange") != null)
			((StyledDocument)slider2.element.ownerDocument)
			.scriptExecutor.execute(slider2.element,
					slider2.element.getAttribute("onchange"));
	}

	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	public void onStopTrackingTouch(SeekBar seekbar) {
	}
}
