/*
 * Reapplies the gesture view's style, then invalidates it so the new style gets drawn.
 */
package com.wellebex.mobile.ui;

class GestureRefreshRunnable implements Runnable {
  final GestureLockView gestureView;

  GestureRefreshRunnable(GestureLockView gestureView) {
    this.gestureView = gestureView;
  }

  @Override
  public void run () {
    gestureView.applyStyle();
    gestureView.invalidate();
  }
}
