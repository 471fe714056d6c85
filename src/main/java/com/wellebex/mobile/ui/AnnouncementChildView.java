/*
 * Draws one announcement page inside Announcement, using the parent's background, border and
 * shadow fields, with the text shortened to fit between arrow images that show which neighbouring
 * pages exist. Lifting a touch on an arrow zone pages the parent, and lifting it elsewhere fires
 * onclick on the element for the current page.
 */
package com.wellebex.mobile.ui;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.AppConfig;

class AnnouncementChildView extends View {

	private Announcement announcement;

	private Bitmap leftarrow,rightarrow;
	/**
	 * Stay 0 if either arrow bitmap fails to decode, so the layout then takes no room for arrows.
	 */
	int leftArrowWidth,leftArrowHeight,rightArrowWidth,rightArrowHeight;

	private static final String ellipseString = "...";

	private String content;
	private String dateString;
	
	public AnnouncementChildView(Context context,ViewGroup view,String content,String english_local) {
		super(context);
		this.announcement = (Announcement)view;
		this.content = content;
		this.dateString = english_local;
		
		leftarrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.zuo1);
		rightarrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.you1);
		if (leftarrow != null && rightarrow != null) {
			leftArrowWidth = leftarrow.getWidth();
			leftArrowHeight = leftarrow.getHeight();
			rightArrowWidth = rightarrow.getWidth();
			rightArrowHeight = rightarrow.getHeight();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		DrawUtil.drawBackground9(this, announcement.background9, canvas, null, null);
		DrawUtil.drawBackground(this, announcement.background, canvas, announcement.borderRadii, announcement.boxShadow);
		
		super.onDraw(canvas);
		Paint paint = new Paint();
		// Starts from Paint's default text size converted through AppConfig.dpToPx; the date line
		// height is derived from the same size.
		paint.setTextSize(AppConfig.dpToPx(paint.getTextSize()));
		int totalWidth = getMeasuredWidth();
		int totalHeight = getMeasuredHeight();
		
		int x = getScrollX();
		int y = getScrollY();
		
		int content_margin = AppConfig.dpToPx(10f);
		int date_margin = 10;
		
		int dateHeight = (int)paint.getTextSize();

		int arrowTopMargin = (totalHeight - leftArrowHeight) >> 1;
		int arrowBottomMargin = (totalHeight - rightArrowHeight) >> 1;
		// First page shows only the right arrow, last page only the left, middle pages both; with
		// a single page only the right arrow is drawn.
		if(announcement.getCurScreen() == 0){
			if (rightarrow != null)
				canvas.drawBitmap(rightarrow, x + totalWidth - date_margin - rightArrowWidth, y + arrowBottomMargin, paint);
		}else if(announcement.getCurScreen() == (announcement.getChildCount()-1)){
			if (leftarrow != null)
				canvas.drawBitmap(leftarrow, x + date_margin, y + arrowTopMargin, paint);
		}else{
			if (leftarrow != null)
				canvas.drawBitmap(leftarrow, x + date_margin, y + arrowTopMargin, paint);
			if (rightarrow != null)
				canvas.drawBitmap(rightarrow, x + totalWidth - date_margin - rightArrowWidth, y + arrowBottomMargin, paint);
		}

		paint.setAntiAlias(true);
		paint.setTypeface(null);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.WHITE);

		// Space for the text once both 10 px side margins and both arrows are taken off.
		float contentWidth = totalWidth - date_margin - date_margin - leftArrowWidth
				- rightArrowWidth;
		float ellipseWidth = paint.measureText(ellipseString);
		float cw = paint.measureText(content);
		char[] arr = content.toCharArray();
		int len = arr.length;
		// Characters are added until 10 px plus the text plus "..." would pass the available
		// width, then one is dropped. With 200 px available, a 12 px ellipsis and 10 px
		// characters, 17 characters fit (10 + 170 + 12 = 192) and the 18th would make 202.
		if (cw + date_margin > contentWidth) {
			int i = 0;
			float width = 0;
			for (; i < len; i++) {
				float tw = date_margin + width + ellipseWidth;
				if (tw > contentWidth) {
					if (i > 0)
						i--;
					break;
				} else if (tw == contentWidth) {
					break;
				}
				width += paint.measureText(arr, i, 1);
			}
			// content is overwritten, so later draws measure the already shortened string.
			content = content.substring(0, i) + ellipseString;
		}
		canvas.drawText(content, (totalWidth >> 1) + x, content_margin + y, paint);
		
		paint.setTextAlign(Align.RIGHT);
		paint.setColor(Color.WHITE);
		// Right-aligned just left of the right arrow, on a baseline 10 px plus one text height
		// above the bottom edge.
		canvas.drawText(dateString, x + totalWidth - date_margin - rightArrowWidth - 5,
				y + totalHeight - date_margin - dateHeight, paint);
		
		DrawUtil.drawBorder(this, announcement.border, canvas, announcement.borderRadii, announcement.boxShadow);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_UP:
			// Only a lifted touch acts: the left zone goes to the previous page, the right zone to
			// the next, and clamping in snapToScreen keeps the end pages in place.
			if(x < (20+leftArrowWidth)){
				announcement.snapToScreen(announcement.getCurScreen() - 1);
			}else if(x > (getMeasuredWidth() + getScrollX() - 20 -rightArrowWidth)){
				announcement.snapToScreen(announcement.getCurScreen() + 1);
			}else{
				List<com.wellebex.mobile.dom.Node> childrens = announcement.element.getChildNodes();
				// The current page index is used as an index into the element's child nodes.
				com.wellebex.mobile.dom.Element node = (com.wellebex.mobile.dom.Element)childrens.get(announcement.getCurScreen());
				node.onclick();
			}
			break;
		}
		// Returning true in every case keeps the whole gesture with this view so that ACTION_UP
		// arrives.
		return true;
	}
}
