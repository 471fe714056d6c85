/*
 * Tracks a slide-in animation on the executor and manages the overlay around it. At the start it
 * marks the show animation as running and adds a translucent overlay button to the root content
 * view; at the end it moves the view's real bounds down by offset and gives the overlay a click
 * handler that slides the view back.
 */
package com.wellebex.mobile.dom.script;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.ui.HsmlBox;
import com.wellebex.mobile.util.AppConfig;

class SlideInAnimationListener implements Animation.AnimationListener {
    final SlideInAnimationTask parentTask;
    private final View view;
    private final int offset;

    SlideInAnimationListener(SlideInAnimationTask parentTask, View view, int offset) {
        this.parentTask = parentTask;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        parentTask.executor.isShowAnimRunning = true;
        HsmlBox contentView = AppStarter.controller.rootPanel.contentView;
        Button overlayView = new Button(parentTask.executor.rendererContext.getContext());
        overlayView.setBackgroundColor(Color.parseColor("#55000000"));
        overlayView.setHeight((int) AppConfig.offsetY);
        // The overlay's size comes from AppConfig's offset values, truncated to int.
        overlayView.setWidth((int) AppConfig.offsetX);
        // no click handling until the animation has ended
        overlayView.setOnClickListener(null);
        contentView.setAdjustChildDrawOrder(false);
        contentView.setMoveView(null);
        contentView.setOverlayView(null);
        contentView.setMoveView(view);
        contentView.setOverlayView(overlayView);
        contentView.addView(overlayView);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        parentTask.executor.isShowAnimRunning = false;
        // The animation only shifted the drawing, so the bounds move here: with top 100, height
        // 200 and offset 300, the new bounds run from 400 to 600.
        int top = view.getTop() + offset;
        int bottom = view.getHeight() + top;
        int left = view.getLeft();
        int right = view.getRight();
        // The animation is cleared before layout so its translation is not drawn again on top of
        // the new position.
        view.clearAnimation();
        view.layout(left, top, right, bottom);

        // the overlay takes the click that slides the view back
        HsmlBox contentView = AppStarter.controller.rootPanel.contentView;
        contentView.setAdjustChildDrawOrder(true);
        View overlayView = contentView.getOverlayView();
        if (overlayView != null) {
            overlayView.setOnClickListener(new OverlayClickListener(SlideInAnimationListener.this, offset, view, overlayView));
        }
    }
}
