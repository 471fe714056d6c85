package com.wellebex.mobile.ui;

/**
 * Ends the panel's slide back from the right menu, as LeftAnimationListener does from the left.
 */
class RightAnimationListener extends LeftAnimationListener {
	RightAnimationListener(HSMLPanel panel) {
		super(panel);
	}
}
