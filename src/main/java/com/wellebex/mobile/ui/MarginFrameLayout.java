/*
 * FrameLayout that measures itself to the largest visible child plus that child's margins and its
 * own padding. It starts with a transparent background.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MarginFrameLayout extends FrameLayout{
	public MarginFrameLayout(Context context) {
		super(context);
		// 0 is fully transparent in ARGB.
		this.setBackgroundColor(0);
	}
	
	/**
	 * Replaces FrameLayout's own measuring entirely with measureContent.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		measureContent(widthMeasureSpec, heightMeasureSpec);  
	}  

	// Sizes the layout to the largest visible child including its margins
	public void measureContent(int widthMeasureSpec, int heightMeasureSpec) {  
		int count = getChildCount();  
		int maxHeight = 0;  
		int maxWidth = 0;  

		for (int i = 0; i < count; i++) {  
			View child = getChildAt(i);  
			if (child.getVisibility() != GONE) {  
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);  
				ViewGroup.LayoutParams lp = child.getLayoutParams();  
				int marginLeft = 0;
				int marginRight = 0;
				int marginTop = 0;
				int marginBottom = 0;
				
				if (lp instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)lp;
					marginLeft = flp.leftMargin;
					marginRight = flp.rightMargin;
					marginTop = flp.topMargin;
					marginBottom = flp.bottomMargin;
				}
				
				// Example: with no padding, leftMargin 20, a child measured 100 wide and
				// rightMargin 10 give 130. Params that are not FrameLayout params count as zero
				// margins.
				maxWidth = Math.max(maxWidth, getPaddingLeft() + marginLeft + child.getMeasuredWidth() + marginRight + getPaddingRight());  
				maxHeight = Math.max(maxHeight, getPaddingTop() + marginTop + child.getMeasuredHeight() + marginBottom + getPaddingBottom());  
			}  
		}  

		// Check against our minimum height and width  
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());  
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());  

		// A foreground drawable can only raise the size, up to its own minimum.
		final Drawable drawable = getForeground();  
		if (drawable != null) {  
			maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());  
			maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());  
		}  

		// resolveSize lets an EXACTLY spec override the computed size and an AT_MOST spec cap it.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),  
				resolveSize(maxHeight, heightMeasureSpec));  
	}  

	
	
}
