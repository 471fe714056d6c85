/*
 * Click handler for the overlay added by a slide-in: a click slides the moved view back up by
 * offset over 1500 ms, unless a slide-out is already running.
 */
package com.wellebex.mobile.dom.script;

import android.view.View;
import android.view.animation.TranslateAnimation;

class OverlayClickListener implements View.OnClickListener {
    final SlideInAnimationListener parentListener;
    private final int offset;
    private final View view;
    private final View overlay;

    OverlayClickListener(SlideInAnimationListener parentListener, int offset, View view, View overlay) {
        this.parentListener = parentListener;
        this.offset = offset;
        this.view = view;
        this.overlay = overlay;
    }

    @Override
    public void onClick(View overlay) {
        // SlideOutAnimationListener sets this flag when its animation starts and clears it when it
        // ends, so clicks during a slide-out are ignored.
        if (!parentListener.parentTask.executor.isHideAnimRunning) {
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -offset);
            animation.setDuration(1500);
            // this.overlay is the stored overlay, since the click parameter shadows the field; the
            // listener later removes exactly this view.
            animation.setAnimationListener(new SlideOutAnimationListener(
                    OverlayClickListener.this, view, offset, this.overlay));
            // will be layout when animating done
            view.startAnimation(animation);
        }
    }
}
