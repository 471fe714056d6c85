/*
 * Shows a horizontally paged strip of announcements, one page per child element whose value
 * attribute is non-empty. initComponent builds an AnnouncementChildView per page, onMeasure gives
 * every page the component's full size, and onLayout places pages side by side so each fills one
 * screen. applyStyle copies style from the element's render state into fields that the pages read
 * while drawing, and turns border and box shadow into padding. mCurScreen holds the shown page;
 * snapToScreen animates to a page through the Scroller that computeScroll advances on each draw,
 * while setToScreen jumps there at once.
 */
package com.wellebex.mobile.ui;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;

public class Announcement extends ViewGroup implements Component {
	private static final String TAG = "Announcement";

	/**
	 * Bound DOM element; null before bindElement and after unbindElement, and the pages read its
	 * child nodes to dispatch clicks.
	 */
	protected com.wellebex.mobile.dom.Element element;
	
	/**
	 * Style fields below are package-visible and are read directly by AnnouncementChildView when
	 * each page draws its background and border.
	 */
	protected Background background     = null;
	protected Background9 background9   = null;
	private Handler handler = null;
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;

	protected Font font = null;
	protected HexColor fontColor = null;
	
	protected Length width = null;
	protected Length height = null;
	/**
	 * Size last worked out in onMeasure, reported through getRealWidth and getRealHeight for
	 * percentage sizing of nested components.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * Render-state visibility; 1 means visible, and any other value hides the view with GONE.
	 */
	protected int visibility = 1;
	/**
	 * Extra width and height taken by the box shadow, added on top of the styled size in
	 * onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	public Announcement(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.setBackgroundColor(Color.TRANSPARENT);
		// The field initializers run before this body, so mDefaultScreen is already 0 here and the
		// first page is shown.
		mScroller = new Scroller(context);
		mCurScreen = mDefaultScreen;
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			
			// Both branches load the same style and compute the same padding; with a FrameLayout
			// parent, visibility is applied before the padding rather than after it.
			if(getParent() != null && getParent() instanceof FrameLayout){
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				
				font = renderState.getFont();
				fontColor = renderState.getColor();
				
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				if(visibility == 1){
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.GONE);
				}
				
				addwidth = 0;
				addheight = 0;
				int left = 0;
				int right = 0;
				int top = 0;
				int bottom = 0;
				if(border != null){
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
				if(boxShadow != null){
					
					// Half the blur radius is spread outward, and the offset pushes it further on
					// one side only. For radius 8 and offsetY 3: 8/2 + 3 = 7 px of bottom padding,
					// none on top; offsetY -3 gives 7 px on top instead.
					float radius = boxShadow.getRadius()/2;
					if(radius > 0){

						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int shadowleft = 0;
						int shadowright = 0;
						int shadowtop = 0;
						int shadowbottom = 0;
						
						// A zero offset on an axis adds no padding on that axis, even when the
						// radius is positive.
						if(offsetY > 0){
							if(radius+offsetY > 0){
								shadowbottom = Math.round(radius + offsetY);
							}
						}else if(offsetY == 0){
							
						}else{
							if(radius-offsetY > 0){
								shadowtop = Math.round(radius - offsetY);
							}
						}
						if(offsetX > 0){
							if(radius+offsetX > 0){
								shadowright = Math.round(radius + offsetX);
							}
						}else if(offsetX == 0){
							
						}else{
							if(radius-offsetX > 0){
								shadowleft = Math.round(radius - offsetX);
							}
						}
						
						addwidth = shadowleft+shadowright;
						addheight = shadowtop+shadowbottom;
						left += shadowleft;
						top += shadowtop;
						right += shadowright;
						bottom += shadowbottom;
					}
				}
				setPadding(left, top, right, bottom);

				// Released only after every value has been copied into fields.
				renderState.release();
			}else{
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				
				font = renderState.getFont();
				fontColor = renderState.getColor();
				
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				addwidth = 0;
				addheight = 0;
				int left = 0;
				int right = 0;
				int top = 0;
				int bottom = 0;
				if(border != null){
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
				if(boxShadow != null){
					
					float radius = boxShadow.getRadius()/2;
					if(radius > 0){

						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int shadowleft = 0;
						int shadowright = 0;
						int shadowtop = 0;
						int shadowbottom = 0;
						
						if(offsetY > 0){
							if(radius+offsetY > 0){
								shadowbottom = Math.round(radius + offsetY);
							}
						}else if(offsetY == 0){
							
						}else{
							if(radius-offsetY > 0){
								shadowtop = Math.round(radius - offsetY);
							}
						}
						if(offsetX > 0){
							if(radius+offsetX > 0){
								shadowright = Math.round(radius + offsetX);
							}
						}else if(offsetX == 0){
							
						}else{
							if(radius-offsetX > 0){
								shadowleft = Math.round(radius - offsetX);
							}
						}
						
						addwidth = shadowleft+shadowright;
						addheight = shadowtop+shadowbottom;
						left += shadowleft;
						top += shadowtop;
						right += shadowright;
						bottom += shadowbottom;
					}
				}
				setPadding(left, top, right, bottom);

				if(visibility == 1){
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.GONE);
				}
				
				
				renderState.release();
			}
		}
	}

	@Override
	public void updateComponent() {
		// Restyling is posted to the handler's thread; without a handler or a bound element the
		// call does nothing.
		if(handler != null && element != null){
			AnnouncementStyleRunnable runnable = new AnnouncementStyleRunnable(this);
			handler.post(runnable);
		}
	}

	@Override
	public void initComponent(Context context) {
		// Each child node is cast to Element; children with a missing or empty value get no page,
		// and the date attribute may be null.
		List<Node> nodes = element.getChildNodes();
		for (Node node : nodes) {
			Element ie = (Element)node;
			String value = ie.getAttribute("value");
			if(value != null && value.length()>0){
				String date = ie.getAttribute("date");
				addView(new AnnouncementChildView(context, this, value, date));
			}
		}
	}

	@Override
	public void bindElement(com.wellebex.mobile.dom.Element element) {
		// The previous element gets onunload first and its pages go. Then the new one is bound,
		// pages are built and styled, and only then does onload fire.
		unbindElement();
		removeAllViews();
		
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void releaseResources() {
		// Clearing these makes the next onMeasure fall back to the sizes passed in by the parent.
		width = null;
		height = null;

	}
	
	@Override
	public void unbindElement() {
		
		if(element != null){
			// The element gets onunload before the reference is dropped; calling this while
			// unbound only sets null again.
			element.onunload();
		}
		element = null;
	}

	@Override
	public void destroyComponent() {
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Pages are placed left to right from x = 0, each as wide as its measured width, so page n
		// starts at n page widths; GONE pages take no slot.
		if(changed){
			int childLeft = 0;
	        final int childCount = getChildCount();
	        
	        for (int i=0; i < childCount; i++) {
	            final View child = getChildAt(i);
	            if (child.getVisibility() != View.GONE) {
	                final int childWidth = child.getMeasuredWidth();
	                child.layout(childLeft, 0, childLeft+childWidth, child.getMeasuredHeight());
	                childLeft += childWidth;
	            }
	        }
		}
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// getMode of the EXACTLY constant yields EXACTLY, so the specs rebuilt below are exact
		// whatever mode the parent passed.
		final int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        realWidth = widthSize;
        realHeight = heightSize;
        
        StyledSheetRenderState srs = null;
        Insets parentPadding = null;
        Insets parentBorder = null;
		 // Parent padding and border are subtracted only for percentage sizes, and only when a
		 // parent element exists.
		 if(element != null && element.getParentElement() != null){
			  srs = element.getParentElement().getRenderState();
			  
			  parentPadding = srs.getPaddingInsets();
		      parentBorder = srs.getBorder().insets;
		 }
		 
		 int tw = widthSize+addwidth;
		 int th = heightSize+addheight;
		 if(width != null){
			// lengthType 2 is a percentage of the parent view's real size. Example: parent real
			// width 400, padding 10+10, border 1+1, width 50: (400 - 22) * 0.5 = 189, plus a
			// shadow addwidth of 14 gives realWidth 203.
			if(width.lengthType == 2){
				Component composite = (Component)element.getParentElement().getView();
				if(srs != null){
					tw = (int)(((double)(composite.getRealWidth()-parentPadding.left-parentPadding.right-parentBorder.left-parentBorder.right))*(((double)width.value)/100));
				}else{
					tw = (int)(composite.getRealWidth()*(((double)width.value)/100));
				}
			}else if(width.lengthType == 1){
				tw = width.value;
			}
			realWidth = tw+addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}
		 
		if(height != null){
			if(height.lengthType == 2){
				Component composite = (Component)element.getParentElement().getView();
				if(srs != null){
					th = (int)(((double)(composite.getRealHeight()-parentPadding.top-parentPadding.bottom-parentBorder.top-parentBorder.bottom))*(((double)height.value)/100));
				}else{
					th = (int)(composite.getRealHeight()*(((double)height.value)/100));
				}
			}else if(height.lengthType == 1){
				th = height.value;
			}
			realHeight = th+addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}
		
		final int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Every page is measured with the component's own spec, so each page is as large as
			// the whole component.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		// keep the current screen in view after re-measuring
	    scrollTo(mCurScreen * MeasureSpec.getSize(widthMeasureSpec), 0);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Index of the page shown, kept within 0 and childCount - 1 by snapToScreen and setToScreen.
	 */
	private int mCurScreen;
    private int mDefaultScreen = 0;
	private Scroller mScroller;
	
	  public void snapToDestination() {
	        final int screenWidth = getWidth();
	        // Rounds to the nearest page: with width 300 and scrollX 460, (460 + 150) / 300 = 2.
	        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
	        snapToScreen(whichScreen);
	    }

	    public void snapToScreen(int whichScreen) {
	        // Out-of-range requests are clamped, so asking for the page before the first or after
	        // the last stays on the end page.
	        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
	        if (getScrollX() != (whichScreen * getWidth())) {
	            
	            final int delta = whichScreen * getWidth() - getScrollX();
	            // Duration is two milliseconds per pixel, so moving from page 0 to page 1 at width
	            // 300 takes 600 ms; nothing starts if the view is already at the target.
	            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
	            mCurScreen = whichScreen;
	            invalidate();
	        }
	    }
	    
	    /**
	     * Jumps to the page with no animation.
	     */
	    public void setToScreen(int whichScreen) {
	        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
	        mCurScreen = whichScreen;
	        scrollTo(whichScreen * getWidth(), 0);
	    }

	    public int getCurScreen() {
	        return mCurScreen;
	    }

	    @Override
	    public void computeScroll() {
	        // Called during drawing; while the Scroller is still running it moves to the current
	        // position and schedules another frame, until the animation ends.
	        if (mScroller.computeScrollOffset()) {
	            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
	            postInvalidate();
	        }
	    }

		@Override
		public com.wellebex.mobile.dom.Element getBoundElement() {
			return element;
		}
}
