package com.wellebex.mobile.sliding;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content above the menus. Its page is 0 while the menu is open, 1 while the content is
 * shown and 2 while the secondary menu is open; a tap on the content while a menu is open closes
 * the menu.
 */
class CustomViewAbove extends FrameLayout {

	interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);
	}

	private final SlidingMenu slidingMenu;
	private OnPageChangeListener listener;
	private View content;
	private int currentItem = 1;

	CustomViewAbove(Context context, SlidingMenu slidingMenu) {
		super(context);
		this.slidingMenu = slidingMenu;
	}

	void setContent(View view) {
		if (content != null)
			removeView(content);
		content = view;
		addView(view);
	}

	View getContent() {
		return content;
	}

	void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	int getCurrentItem() {
		return currentItem;
	}

	/** Moves the content to x for the page and reports the page once it is there. */
	void setCurrentItem(final int item, float x, boolean animate) {
		currentItem = item;
		animate().cancel();
		if (animate) {
			animate().translationX(x).setDuration(250).withEndAction(new Runnable() {
				@Override
				public void run() {
					pageSelected(item);
				}
			});
		} else {
			setTranslationX(x);
			pageSelected(item);
		}
	}

	private void pageSelected(int item) {
		if (listener != null)
			listener.onPageSelected(item);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return currentItem != 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (currentItem == 1)
			return super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP)
			slidingMenu.showContent();
		return true;
	}
}
