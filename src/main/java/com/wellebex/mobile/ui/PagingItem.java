package com.wellebex.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery used for the pages of Paging. Only the horizontal fling speed is replaced, and vertical
 * velocity passes through unchanged.
 */
public class PagingItem extends Gallery {

	public PagingItem(Context context) {
		super(context);
	}

	public PagingItem(Context context, AttributeSet attrib) {
		super(context, attrib);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// a fixed small velocity limits a fling to roughly one page
		return super.onFling(e1, e2, 20.0F, velocityY);
	}

}
