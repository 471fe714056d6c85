package com.wellebex.mobile.sliding;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A menu behind the content on the left and, in mode LEFT_RIGHT, a secondary menu on the right.
 * Showing a menu moves the content aside by the behind width; the open and close listeners are
 * told when the move has ended.
 */
public class SlidingMenu extends FrameLayout {

	public static final String TAG = "SlidingMenu";
	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	OnOpenListener mOpenListener;
	OnOpenListener mSecondaryOpenListener;
	OnCloseListener mCloseListener;

	private final CustomViewAbove above;
	private View menu, secondaryMenu;
	private int mode = LEFT;
	private int behindWidth;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		behindWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
		above = new CustomViewAbove(context, this);
		above.setOnPageChangeListener(new PageStateListener(this));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.setContent(view);
	}

	public View getContent() {
		return above.getContent();
	}

	public void setMenu(View view) {
		menu = setBehind(menu, view, Gravity.LEFT);
	}

	public View getMenu() {
		return menu;
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = setBehind(secondaryMenu, view, Gravity.RIGHT);
	}

	public View getSecondaryMenu() {
		return secondaryMenu;
	}

	private View setBehind(View old, View view, int gravity) {
		if (old != null)
			removeView(old);
		view.setVisibility(View.INVISIBLE);
		addView(view, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, gravity));
		return view;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/** Only touch mode 0 is offered: the content is not dragged, a tap on it closes an open menu. */
	public void setTouchModeAbove(int mode) {
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		for (View v : new View[] { menu, secondaryMenu }) {
			if (v != null)
				v.getLayoutParams().width = width;
		}
		requestLayout();
	}

	/** How far an opening menu is dimmed at the start of its slide (0 none, 1 black). */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setSecondaryOnOpenListener(OnOpenListener listener) {
		mSecondaryOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public boolean isMenuShowing() {
		return above.getCurrentItem() != 1;
	}

	public boolean isSecondaryMenuShowing() {
		return above.getCurrentItem() == 2;
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		show(0, animate);
	}

	public void showSecondaryMenu() {
		showSecondaryMenu(true);
	}

	public void showSecondaryMenu(boolean animate) {
		if (mode == LEFT_RIGHT && secondaryMenu != null)
			show(2, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		show(1, animate);
	}

	/** page 0: menu, 1: content, 2: secondary menu. */
	private void show(int page, boolean animate) {
		View shown = page == 0 ? menu : page == 2 ? secondaryMenu : null;
		if (shown != null) {
			View other = page == 0 ? secondaryMenu : menu;
			if (other != null)
				other.setVisibility(View.INVISIBLE);
			shown.setVisibility(View.VISIBLE);
			if (animate) {
				shown.setAlpha(1 - fadeDegree);
				shown.animate().alpha(1).setDuration(250);
			}
		}
		if (animate) {
			post(new LayerTypeTask(this, View.LAYER_TYPE_HARDWARE));
			postDelayed(new LayerTypeTask(this, View.LAYER_TYPE_NONE), 300);
		}
		above.setCurrentItem(page, (1 - page) * behindWidth, animate);
	}

	/** The shown page in parcel form (SavedStateCreator reads it back). */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
		final int item;

		SavedState(Parcelable superState, int item) {
			super(superState);
			this.item = item;
		}

		SavedState(Parcel in) {
			super(in);
			item = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(item);
		}
	}
}
