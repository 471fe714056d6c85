/*
 * Touch listener that returns true for every event, which consumes it so the view's own touch
 * handling never runs.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

class CardSelectTouchBlocker implements View.OnTouchListener {
	final CardSelect select;
	CardSelectTouchBlocker(CardSelect select) {
		this.select = select; 
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
