/*
 * Touch listener that returns false for every event, letting each one continue to the vertical
 * card view's normal touch handling.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

class CardSelectVerticalTouchPassthrough implements View.OnTouchListener {
	final CardSelectVertical vertical;
	CardSelectVerticalTouchPassthrough(CardSelectVertical vertical) {
		this.vertical = vertical; 
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
