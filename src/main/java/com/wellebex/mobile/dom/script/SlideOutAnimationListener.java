/*
 * Listener for the slide-out started by OverlayClickListener: it flags the hide animation as
 * running, and at the end moves the view's bounds back up by offset and removes the overlay from
 * the root content view.
 */
package com.wellebex.mobile.dom.script;

import android.view.View;
import android.view.animation.Animation;

import com.wellebex.mobile.hsbrowser.AppStarter;

class SlideOutAnimationListener implements Animation.AnimationListener {
    final OverlayClickListener parentListener;
    private final View view;
    private final int offset;
    private final View overlay;

    SlideOutAnimationListener(OverlayClickListener parentListener, View view, int offset, View overlay) {
        this.parentListener = parentListener;
        this.view = view;
        this.offset = offset;
        this.overlay = overlay;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The chain of parent fields reaches the executor shared with the slide-in task and its
        // flags.
        parentListener.parentListener.parentTask.executor.isHideAnimRunning = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        parentListener.parentListener.parentTask.executor.isHideAnimRunning = false;
        // Reverses the slide-in shift: with top 400, height 200 and offset 300, the bounds return
        // to 100 through 300.
        int top = view.getTop() - offset;
        int bottom = view.getHeight() + top;
        int left = view.getLeft();
        int right = view.getRight();
        view.clearAnimation();
        view.layout(left, top, right, bottom);
        // dismiss overlay view
        AppStarter.controller.rootPanel.contentView.removeView(overlay);
    }
}
