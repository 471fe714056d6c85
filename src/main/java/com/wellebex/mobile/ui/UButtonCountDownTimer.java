/*
 * While counting down, shows the button's original text followed by the remaining whole seconds in
 * parentheses. When finished, it restores the text, cancels itself and clears isFreezeFlag.
 */
package com.wellebex.mobile.ui;

import android.util.Log;

import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.CountDownTimer;

class UButtonCountDownTimer extends CountDownTimer {
	final UButton button;

	UButtonCountDownTimer(UButton ubutton, long l, long l1) {
		super(l, l1);
		this.button = ubutton;
	}

	@Override
	public void onTick(long l) {
		// Integer division truncates, so 4500 ms left shows "(4)".
		int i = (int) (l / 1000L);
		this.button.setText((new StringBuilder(String
				.valueOf(this.button.originalText))).append("(").append(i)
				.append(")").toString());
	}

	@Override
	public void onFinish() {
		if (AppConfig.forceLandscape) {
			Log.d("\u8BA1\u65F6", "done");
		}
		this.button.setText(this.button.originalText);
		cancel();
		this.button.isFreezeFlag = false;
	}
}
