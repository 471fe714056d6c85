/*
 * Touch listener that returns false for every event, so each event still reaches the view's normal
 * touch handling.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

class CardSelectTouchPassthrough implements View.OnTouchListener {
	final CardSelect select;
	CardSelectTouchPassthrough(CardSelect select) {
		this.select = select; 
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
