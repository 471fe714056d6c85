/*
 * Lays its children side by side as full-size pages and moves between them by scrolling its own
 * content. onMeasure and onLayout place page i at i times the width, and a drag scrolls the
 * content with the finger. On release snapToScreen lets the Scroller animate to the chosen page,
 * and computeScroll applies each step. currentScreen is the page index that measuring, snapping
 * and swiping all read and write.
 */
package com.wellebex.mobile.ui.slidepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as the layout; a swipe or snapToScreen scrolls to a page and
 * tells the listener which page is shown.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnViewChangeListener {
		void onPageSelected(int current);
	}

	private Scroller scroller;
	private OnViewChangeListener listener;
	/**
	 * Index of the page shown, kept between 0 and the last child by clamp.
	 */
	private int currentScreen = 0;
	private int touchSlop;
	/**
	 * downX is where the gesture began and decides whether the page turns; lastX is the previous
	 * event and drives the step-by-step drag.
	 */
	private float downX, lastX;
	private boolean dragging;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
		// Re-scrolls to the current page whenever the size is measured, so a width change keeps
		// the same page: page 2 at width 480 sits at scrollX 960.
		scrollTo(currentScreen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
	}

	/** Shows the page at once, without scrolling. */
	public void setToScreen(int whichScreen) {
		currentScreen = clamp(whichScreen);
		scroller.forceFinished(true);
		// Before the first layout getWidth() is 0, so the offset is then set by the scrollTo in
		// onMeasure.
		scrollTo(currentScreen * getWidth(), 0);
	}

	/** Scrolls to the page and reports it. */
	public void snapToScreen(int whichScreen) {
		currentScreen = clamp(whichScreen);
		int dx = currentScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 480-pixel move takes
		// 480 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// The listener hears the new page when the scroll starts, not when it ends.
		if (listener != null)
			listener.onPageSelected(currentScreen);
	}

	private int clamp(int screen) {
		// With no children the inner min gives -1, and the max turns it into 0.
		return Math.max(0, Math.min(screen, getChildCount() - 1));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			// Once the finger moves past the touch slop, the gesture is taken from the children
			// and goes to onTouchEvent.
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a swipe of a third of the width turns the page; a shorter one springs back
			float moved = downX - ev.getX();
			int target = currentScreen;
			// With width 480 the threshold is 160: a release 200 px left of the start goes to the
			// next page, while one of 100 px springs back.
			if (moved > getWidth() / 3)
				target++;
			else if (moved < -getWidth() / 3)
				target--;
			snapToScreen(target);
			dragging = false;
			break;
		}
		return true;
	}
}
