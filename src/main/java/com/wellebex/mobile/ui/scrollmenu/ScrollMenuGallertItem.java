/*
 * Gallery that takes over touch streams only when they are mostly horizontal and slows its flings
 * to a third of the horizontal speed.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ScrollMenuGallertItem extends Gallery {

	private float gTouchStartX=0;
	private float gTouchStartY=0;

	public ScrollMenuGallertItem(Context context) {
		super(context);
	}
	
	public ScrollMenuGallertItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {


		boolean flag = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			gTouchStartX = event.getX();
			gTouchStartY = event.getY();

			// Down and up are also fed to the Gallery's own onTouchEvent so it tracks the gesture,
			// while false is returned so children still receive it.
			super.onTouchEvent(event);
			break;

		case MotionEvent.ACTION_MOVE:
			float offsetX = Math.abs(event.getX() - gTouchStartX);
			float offsetY = Math.abs(event.getY() - gTouchStartY);

			// 横向滑动明显大于纵向滑动时拦截事件，交给Gallery处理
			if (offsetY * 10 < offsetX) {
				// Example: dx 50 with dy 4 intercepts because 40 < 50, while dy 5 does not because
				// 50 is not below 50.
				flag = true;

			} else {
				flag = false;
			}

			break;

		case MotionEvent.ACTION_UP:
			super.onTouchEvent(event);

			break;

		}

		return flag;
	}
	
	//降低横向滑动速度
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		velocityX = velocityX / 3.0f;
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
