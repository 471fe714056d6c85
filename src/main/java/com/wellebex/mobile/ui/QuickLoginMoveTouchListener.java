/*
 * Touch handler that consumes move events and passes every other action on, so the view's own
 * touch handling never sees moves.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

class QuickLoginMoveTouchListener implements android.view.View.OnTouchListener {

    final QuickLogin quickLogin;

    QuickLoginMoveTouchListener(QuickLogin quickLogin) {
        this.quickLogin = quickLogin;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
