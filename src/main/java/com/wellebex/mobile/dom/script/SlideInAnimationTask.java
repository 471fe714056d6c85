/*
 * Runnable that slides a view down by distance pixels over 1500 ms, ignoring the request while a
 * slide-in is still running.
 */
package com.wellebex.mobile.dom.script;

import android.view.View;
import android.view.animation.TranslateAnimation;

class SlideInAnimationTask implements Runnable {
    final ScriptExecutor executor;
    private final int distance;
    private final View view;

    SlideInAnimationTask(ScriptExecutor executor, int distance, View view) {
        this.executor = executor;
        this.distance = distance;
        this.view = view;
    }

    @Override
    public void run() {
        if (!executor.isShowAnimRunning) {
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, distance);
            animation.setDuration(1500);
            // distance becomes the offset the listener uses to move the view's bounds once the
            // animation ends.
            animation.setAnimationListener(new SlideInAnimationListener(
                    SlideInAnimationTask.this, view, distance));
            // will be layout when animating done
            view.startAnimation(animation);
        }
    }
}
