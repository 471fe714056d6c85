package com.wellebex.mobile.ui;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Clears the gesture lock: untouches every circle, clears lines and path, accepts input again.
 * The timer's run hands itself to the UI thread, which draws and touches the same lines and path.
 */
class ResetGestureTask extends TimerTask {
  final GestureLockView gestureView;

  ResetGestureTask(GestureLockView gestureView) {
    this.gestureView = gestureView;
  }

  @Override
  public void run () {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      gestureView.post(this);
      return;
    }
    gestureView.eventY = gestureView.eventX = 0;
    for (int i = 0; i < gestureView.circles.length; i++) {
      gestureView.circles[i].setSelected(false);
    }
    if (gestureView.numLine != null) {
      gestureView.numLine.clear();
    }

    gestureView.path.reset();
    gestureView.isContinue = true;
    gestureView.postInvalidate();
  }
}
