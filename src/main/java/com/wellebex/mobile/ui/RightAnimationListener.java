package com.wellebex.mobile.ui;

import android.view.animation.Animation;

/**
 * Ends the panel's slide back from the right menu: menu animations may run again.
 */
class RightAnimationListener implements Animation.AnimationListener {
	final HSMLPanel panel;

	RightAnimationListener(HSMLPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		HSMLPanel.execute = true;
	}
}
