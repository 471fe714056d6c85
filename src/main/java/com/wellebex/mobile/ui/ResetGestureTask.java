package com.wellebex.mobile.ui;

import java.util.TimerTask;

/**
 * Clears the gesture lock: untouches every circle, clears lines and path, accepts input again.
 * Uses postInvalidate because TimerTask runs off the UI thread.
 */
class ResetGestureTask extends TimerTask {
  final GestureLockView gestureView;

  ResetGestureTask(GestureLockView gestureView) {
    this.gestureView = gestureView;
  }

  @Override
  public void run () {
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
