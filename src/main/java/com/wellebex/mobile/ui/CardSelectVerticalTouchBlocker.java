/*
 * Touch listener that returns true for every event, consuming it so the vertical card view's own
 * touch handling never runs.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

class CardSelectVerticalTouchBlocker implements View.OnTouchListener {
	final CardSelectVertical vertical;
	CardSelectVerticalTouchBlocker(CardSelectVertical vertical) {
		this.vertical = vertical; 
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
