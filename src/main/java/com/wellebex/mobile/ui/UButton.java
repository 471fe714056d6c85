/*
 * Shows an Android button whose text, box style and click behaviour come from a bound Element.
 * bindElement attaches the element, resets the click debounce, copies its render state into fields
 * through applyStyle, fires onload, then starts a countdown freeze if the element asks for one.
 * Touch events set the element's hover and focus flags and call refreshStyle, which re-reads only
 * the box fields. onMeasure turns the width and height lengths into exact sizes that include the
 * shadow extents. draw paints through onDraw and then overlays a numeric badge. While frozen by a
 * cooldown or countdown, taps are swallowed and the value attribute does not overwrite the text.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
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
import com.wellebex.mobile.util.AppConfig;

/**
 * Button view that is also a Component, so parent views can read its computed size and its bound
 * element.
 */
public class UButton extends android.widget.Button implements Component {
	@SuppressWarnings("unused")
	private static final String TAG = "Label";

	/**
	 * Element that supplies attributes and render state; null once unbound, and most methods check
	 * for that before using it.
	 */
	protected Element element;
	
	protected Background background = null;
	protected Background9 background9 = null;
	protected Bitmap badgeBitmap = null;
	protected String badge = null;
	
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	
	protected Border border = null;
	protected float [][] borderRadii = null;
	protected Shadow boxShadow = null;
	
	protected Font font = null;
	protected HexColor fontColor = null;
	
	protected Length width = null;
	protected Length height = null;
	/**
	 * Sizes worked out by the last onMeasure; child views with percentage lengths read them
	 * through getRealWidth and getRealHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	
	/**
	 * -1 means unset; otherwise 0, 1 and 2 pick left/top, center or right/bottom for align, valign
	 * and textAlign.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 shows the view; any other value makes it GONE.
	 */
	protected int visibility = 1;
	protected int textAlign = -1;
	
	/**
	 * Used only by updateComponent to post refresh tasks; when null, updates are dropped.
	 */
	private Handler handler = null;
	/**
	 * Time of the last ACTION_UP handled with an element, used by the 200 ms click debounce.
	 */
	private long lastUpdate = 0;
	private boolean disabled = false;
	/**
	 * While true and a cooldown or countdown attribute is positive, touches are ignored and
	 * applyStyle leaves the text alone.
	 */
	boolean isFreezeFlag = false;
	protected Context context;
	/**
	 * Cleared when the finger drifts past the touch slop, so the following ACTION_UP consumes the
	 * gesture without clicking.
	 */
	private boolean handleRequest = true;

	
	CharSequence originalText = null;
	
	/**
	 * Extra width and height taken up by the box shadow, added to the measured size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	private int mTouchSlop;
	
	/**
	 * Single-line and focusable in touch mode, so a press can take focus. The scaled touch slop is
	 * cached for the move check in onTouchEvent.
	 */
	public UButton(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setSingleLine();
		this.setFocusable(true); 
		this.setFocusableInTouchMode(true); 
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		this.context = context;
	}

	protected boolean isDisabled() {
		return disabled;
	}
	
	/**
	 * Order matters: the view is bound before styling, so applyStyle can reach the render state,
	 * and onload runs after the style is applied. The text is captured only after onload.
	 */
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		
		initComponent(getContext());
		applyStyle();
		
		this.element.onload();
		isFreezeFlag = false;
		originalText = getText();
		// A positive countdown attribute, already converted to milliseconds, freezes the button
		// right after binding.
		long freezeTime = doFrezeCheck("countdown");
		if(freezeTime > 0){
			isFreezeFlag = true;
			startFreezeTime(freezeTime);
		}
	}
	
	/**
	 * Drops the element first, so later touch and refresh calls skip element work, and then frees
	 * style fields and the badge bitmap.
	 */
	public void unbindElement()
	{
		element = null;
		releaseResources();
	}
	
	/**
	 * Resets the debounce, so the first tap after binding always clicks.
	 */
	public void initComponent(Context context) {
		lastUpdate = 0;
	}
	
	public void destroyComponent() {
	}

	/**
	 * Refreshing goes through the handler as a UButtonRefreshTask rather than running inline, and
	 * only while an element is bound.
	 */
	public void updateComponent() 
	{
		if(handler != null && element != null)
		{
				handler.post(new UButtonRefreshTask(this));
		}
	}
	
	public int getRealWidth()
	{
		return this.realWidth;
	}
	
	public int getRealHeight()
	{
		return this.realHeight;
	}
	
	/**
	 * Runs a timer for freeTime milliseconds that ticks every 1000 ms.
	 */
	public void startFreezeTime(long freeTime) throws NumberFormatException {

		new UButtonCountDownTimer(this, freeTime, 1000).start();
	}

	
	/**
	 * Copies the element's render state into the style fields and applies it to the view. There
	 * are two branches: one for a FrameLayout parent and one that builds LinearLayout params.
	 */
	@Override
	public void applyStyle() 
	{
		if(element != null) {
			// parseBoolean gives false for a missing attribute or any text other than "true" in
			// any case.
			disabled = Boolean.parseBoolean(element.getAttribute("disable"));
			
			String value = element.getAttribute("value");
			String tip = element.getAttribute("tip");
			
			if(value != null) {
				// While frozen, the value is not applied, so it cannot overwrite the text shown
				// during the freeze.
				if(!isFreezeFlag)
					setText(value);
			}

			if(tip != null)
				this.setHint(tip);	
			
			badge = element.getAttribute("badge");
			if(badge != null && badge.length() > 0){
				// The badge bitmap is decoded once and reused; it is decoded again only after
				// releaseResources has recycled it.
				if(badgeBitmap == null || badgeBitmap.isRecycled())
					badgeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.numbg);
			}
			
			// The render state is rebuilt before any getter is read, so the fields reflect the
			// current attributes and the hover and focus flags.
			element.refreshRenderState();
			
			// Under a FrameLayout the existing layout params are kept, so the align, valign and
			// margin settings are not read here.
			if(getParent() != null && getParent() instanceof FrameLayout) {
				RenderState pRenderState = element.getRenderState();
				visibility = pRenderState.getVisibility();
				width = pRenderState.getWidth();
				height = pRenderState.getHeight();
				font = pRenderState.getFont();
				fontColor = pRenderState.getColor();	
				background = pRenderState.getBackground();
				background9 = pRenderState.getBackground9();
				border = pRenderState.getBorder();
				padding = pRenderState.getPaddingInsets();
				textAlign = pRenderState.getTextAlign();	
				borderRadii = pRenderState.getBorderRadius();
				boxShadow = pRenderState.getBoxShadow();
				if(visibility  == 1) {
					setVisibility(VISIBLE);
				} else {
					setVisibility(GONE);
				}
				
				int gravity = getGravity();
				// The first step keeps the horizontal bits and forces vertical centering; the
				// second keeps the vertical bits and sets LEFT, giving LEFT|CENTER_VERTICAL.
				if(textAlign  == 0) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
					setGravity(gravity);
				} else if(textAlign  == 1) {
					setGravity(Gravity.CENTER);
				} else if(textAlign  == 2) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
					setGravity(gravity);
				} 
				
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingRight = 0;
				int paddingBottom = 0;	
				addwidth = 0;
				addheight = 0;
				// The view padding is the CSS padding plus the border widths plus the shadow
				// extents, so the text sits inside the border and shadow painted by DrawUtil.
				if(padding != null) {
					paddingleft = padding.left;
					paddingtop =  padding.top;
					paddingRight = padding.right;
					paddingBottom =  padding.bottom;
				}
				if(border != null)
				{
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;
				}
				if(boxShadow != null)
				{
					// The shadow spreads half its radius, plus the offset, on the side it is
					// offset toward. For example, radius 8, offX -2 and offY 3 give blur 4,
					// addBottom 7 and addLeft 6. An offset of zero adds nothing on that axis.
					float blur = boxShadow.getRadius()/2;
					if(blur > 0)
					{
						float offX = boxShadow.getOffsetX();
						float offY = boxShadow.getOffsetY();
						int addTop = 0, addBottom = 0, addRight = 0, addLeft = 0;
						
						if(offY > 0)
						{
							if(blur + offY > 0)
								addBottom = Math.round(blur + offY);
						}
						else if(offY != 0)
						{
							if(blur - offY > 0)
								addTop = Math.round(blur - offY);
						}
						
						if(offX > 0)
						{
							if(blur + offX > 0)
								addRight = Math.round(blur + offX);
						}
						else if(offX != 0)
						{
							if(blur - offX > 0)
								addLeft = Math.round(blur - offX);
						}
						addwidth = addLeft + addRight;
						addheight = addTop + addBottom;
						paddingleft += addLeft;
						paddingtop += addTop;
						paddingRight += addRight;
						paddingBottom += addBottom;
					}
				}
				
				setPadding(paddingleft, paddingtop, paddingRight, paddingBottom);	
				
				if(font != null) {
					setTextSize(font.fontSize);
					// fontStyle 2 selects italic and fontStyle 1 selects fake bold; any other
					// value gives plain text.
					if(font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					} else {
						setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
					}
					getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				if(fontColor != null) {
					setTextColor(fontColor.getRGB());
				}
				
				// The render state is released once read; the fields keep the objects obtained
				// from it.
				pRenderState.release();
			}else {
				// Fresh WRAP_CONTENT params replace the view's params on every call; the real size
				// is enforced later in onMeasure.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(lp);
				
				RenderState content = element.getRenderState();
				visibility = content.getVisibility();
				align = content.getAlign();
				valign = content.getVAlign();
				width = content.getWidth();
				height = content.getHeight();
				padding = content.getPaddingInsets();
				margin = content.getMarginInsets();
				font = content.getFont();
				fontColor = content.getColor();	
				background = content.getBackground();
				background9 = content.getBackground9();
				border = content.getBorder();
				borderRadii = content.getBorderRadius();
				boxShadow = content.getBoxShadow();
				textAlign = content.getTextAlign();
				
				if(visibility  == 1) {
					setVisibility(VISIBLE);
				} else {
					setVisibility(GONE);
				}
				
				int gravity = getGravity();
				if(textAlign  == 0) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
					setGravity(gravity);
				} else if(textAlign  == 1) {
					setGravity(Gravity.CENTER);
				} else if(textAlign  == 2) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
					setGravity(gravity);
				} 
				
				// align sets the horizontal part and valign the vertical part of the layout
				// gravity, which places the button inside its LinearLayout parent. textAlign only
				// places the text within the button.
				gravity = lp.gravity;
				if(align  == 0) {
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
				} else if(align  == 1) {
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
				} else if(align  == 2) {
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
				}
				
				if(valign  == 0) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
				} else if(valign  == 1) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
				} else if(valign  == 2) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
				}
				
				lp.gravity = gravity;
				
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingRight = 0;
				int paddingBottom = 0;	
				addwidth = 0;
				addheight = 0;
				if(padding != null) {
					paddingleft = padding.left;
					paddingtop =  padding.top;
					paddingRight = padding.right;
					paddingBottom =  padding.bottom;
				}
				if(border != null)
				{
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;
				}
				if(boxShadow != null)
				{
					float blur = boxShadow.getRadius()/2;
					if(blur > 0)
					{
						float offX = boxShadow.getOffsetX();
						float offY = boxShadow.getOffsetY();
						int addTop = 0, addBottom = 0, addRight = 0, addLeft = 0;
						
						if(offY > 0)
						{
							if(blur + offY > 0)
								addBottom = Math.round(blur + offY);
						}
						else if(offY != 0)
						{
							if(blur - offY > 0)
								addTop = Math.round(blur - offY);
						}
						
						if(offX > 0)
						{
							if(blur + offX > 0)
								addRight = Math.round(blur + offX);
						}
						else if(offX != 0)
						{
							if(blur - offX > 0)
								addLeft = Math.round(blur - offX);
						}
						addwidth = addLeft + addRight;
						addheight = addTop + addBottom;
						paddingleft += addLeft;
						paddingtop += addTop;
						paddingRight += addRight;
						paddingBottom += addBottom;
					}
				}
				
				setPadding(paddingleft, paddingtop, paddingRight, paddingBottom);	
				
				// Margins apply only in this branch, because only LinearLayout params carry them
				// here.
				if(margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				
				if(font != null) {
					setTextSize(font.fontSize);
					if(font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					} else {
						setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
					}
					getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				if(fontColor != null) {
					setTextColor(fontColor.getRGB());
				}
				content.release();
			}
		}
	}
	
	/**
	 * Lighter than applyStyle and called on each touch state change. It re-reads size, background,
	 * border and shadow, and recomputes the shadow extents for onMeasure. It leaves padding, font,
	 * text and gravity as applyStyle set them.
	 */
	public void refreshStyle()
	{
		if(element != null) 
		{
			element.refreshRenderState();
			addwidth = 0;
			addheight = 0;
			if(getParent() != null && getParent() instanceof FrameLayout) 
			{
				RenderState pRenderState = element.getRenderState();
				width = pRenderState.getWidth();
				height = pRenderState.getHeight();
				background = pRenderState.getBackground();
				background9 = pRenderState.getBackground9();
				border = pRenderState.getBorder();
				borderRadii = pRenderState.getBorderRadius();
				boxShadow = pRenderState.getBoxShadow();
				
				if(boxShadow != null)
				{
					float blur = boxShadow.getRadius()/2;
					if(blur > 0)
					{
						float offX = boxShadow.getOffsetX();
						float offY = boxShadow.getOffsetY();
						int addTop = 0, addBottom = 0, addRight = 0, addLeft = 0;
						
						if(offY > 0)
						{
							if(blur + offY > 0)
								addBottom = Math.round(blur + offY);
						}
						else if(offY != 0)
						{
							if(blur - offY > 0)
								addTop = Math.round(blur - offY);
						}
						
						if(offX > 0)
						{
							if(blur + offX > 0)
								addRight = Math.round(blur + offX);
						}
						else if(offX != 0)
						{
							if(blur - offX > 0)
								addLeft = Math.round(blur - offX);
						}
						addwidth = addLeft + addRight;
						addheight = addTop + addBottom;
					}
				}
				
				pRenderState.release();
			}
			else
			{
				RenderState content = element.getRenderState();
				
				width = content.getWidth();
				height = content.getHeight();
				background = content.getBackground();
				background9 = content.getBackground9();
				border = content.getBorder();
				borderRadii = content.getBorderRadius();
				boxShadow = content.getBoxShadow();
				
				if(boxShadow != null)
				{
					float blur = boxShadow.getRadius()/2;
					if(blur > 0)
					{
						float offX = boxShadow.getOffsetX();
						float offY = boxShadow.getOffsetY();
						int addTop = 0, addBottom = 0, addRight = 0, addLeft = 0;
						
						if(offY > 0)
						{
							if(blur + offY > 0)
								addBottom = Math.round(blur + offY);
						}
						else if(offY != 0)
						{
							if(blur - offY > 0)
								addTop = Math.round(blur - offY);
						}
						
						if(offX > 0)
						{
							if(blur + offX > 0)
								addRight = Math.round(blur + offX);
						}
						else if(offX != 0)
						{
							if(blur - offX > 0)
								addLeft = Math.round(blur - offX);
						}
						addwidth = addLeft + addRight;
						addheight = addTop + addBottom;
					}
				}
				
				content.release();
			}
		}
	}
	
	/**
	 * Reads the cooldown or countdown attribute as whole seconds and returns milliseconds: "5"
	 * gives 5000. A missing or non-numeric value, or any other name, gives 0. element must be
	 * non-null, because it is dereferenced without a check.
	 */
	public long doFrezeCheck(String frezeStr) {
		long temp = 0;
		
		if(frezeStr.equalsIgnoreCase("cooldown")) {
			frezeStr = frezeStr.toLowerCase();
			if(element.getAttribute(frezeStr) != null){
			String frezeTime = element.getAttribute(frezeStr);
				try {
					temp = (long)(Long.parseLong(frezeTime) * 1000);
				} catch (NumberFormatException e) {
				}
			}
		}
		if(frezeStr.equalsIgnoreCase("countdown")) {
			frezeStr = frezeStr.toLowerCase();
			if(element.getAttribute(frezeStr) != null){
				String frezeTime = element.getAttribute(frezeStr);
					try {
						temp = (long)(Long.parseLong(frezeTime) * 1000);
					} catch (NumberFormatException e) {
					}
				}
		}
		return temp;
	}

	/**
	 * Always returns true, so every event is consumed even when the button is disabled or frozen.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!disabled) {
			requestFocus();
	        requestFocusFromTouch();
	        // Cooldown is the delay started by each press; countdown is the one started at bind
	        // time. Both are read again on every event.
	        long freeTime = element != null ? doFrezeCheck("cooldown") : 0;
	        long freezeTime = element != null ? doFrezeCheck("countdown") : 0;
	        // Events are handled unless a freeze attribute is positive and the button is currently
	        // frozen.
	        if((freeTime <= 0 && freezeTime <= 0) || !isFreezeFlag) {
				super.onTouchEvent(event);
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					originalText = getText();
					// A positive cooldown starts its timer on press; the flag that blocks further
					// touches is set on ACTION_UP.
					if(freeTime > 0) {
						startFreezeTime(freeTime);
					}
					if(element != null) {
						this.element.hover = false;
						this.element.focus = true;
					}
					this.refreshStyle();
					break;
				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getX();
			        int y = (int) event.getY();
			        
			        if(element != null) {
			        	// Leaving the view by more than the touch slop cancels the pending click
			        	// and clears the pressed look.
			        	if (x < 0 - mTouchSlop || x >= getWidth() + mTouchSlop || y < 0 - mTouchSlop || y >= getHeight() + mTouchSlop) {
				        	handleRequest = false;
					        this.element.hover = false;
							this.element.focus = false;
				        	this.refreshStyle();
				        } else {
				        	handleRequest = true;
				        }
			        }
					break;
				case MotionEvent.ACTION_UP:
					if(freeTime > 0) {
						isFreezeFlag = true;
					}
			        
			        // Resets the flag for the next gesture and returns without clicking, because
			        // the finger left the button.
			        if(!handleRequest){
			        	handleRequest = true;
			        	break;
			        }
			        
			        long currentUpdate = System.currentTimeMillis();
			        // Debounce: with lastUpdate 1000 and an up event at 1150, the difference of
			        // 150 skips the click. lastUpdate still moves to 1150, so a burst of quick
			        // taps clicks only once.
			        if((currentUpdate - lastUpdate) > 200) {
			        	if(element != null) {
			        		element.onclick();
			        	}
			        }
			        if(element != null) {
			        	lastUpdate = currentUpdate;
					
						this.element.hover = true;
						this.element.focus = false;
						this.refreshStyle();
			        }
					break;
				case MotionEvent.ACTION_CANCEL:
					handleRequest = true;
					if(element != null) {
						this.element.hover = false;
						this.element.focus = false;
					}
					
					this.refreshStyle();
					break;
				case MotionEvent.ACTION_OUTSIDE:
					if(element != null) {
						this.element.hover = false;
						this.element.focus = false;
					}
					
					this.refreshStyle();
				}
	        }
		}
        return true;
	}
	/**
	 * Replaces the parent's constraints with exact sizes built from the bound width and height
	 * lengths plus the shadow extents.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// getMode of EXACTLY is EXACTLY, so every rebuilt spec is exact.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = width;
		realHeight = height;
		int newWidth = width + addwidth;
		int newHeight = height + addheight;
		StyledSheetRenderState pState = null;
		Insets bodyPadding = null;
		Insets border = null;
		// The parent's padding and border are only fetched when there is a parent element; the
		// percentage branches fall back to the bare parent size otherwise.
		if(this.element != null && this.element.getParentElement() != null)
		{
			pState = this.element.getParentElement().getRenderState();
			bodyPadding = pState.getPaddingInsets();
			border = pState.getBorder().insets;
		}
		if(this.width != null)
		{
			// lengthType 2: percentage of the parent's content area
			if(this.width.lengthType == 2)
			{
				// Percentage of the parent's content box. For example, a parent real width of 400,
				// margins of 10 and 10, padding of 5 and 5, a border of 1 and 1, and a value of 50
				// give (400 - 32) * 0.5 = 184, before the shadow is added.
				Component v = (Component)this.element.getParentElement().getView();
				if(pState != null)
					newWidth = (int)((v.getRealWidth() - margin.left - margin.right - bodyPadding.left - bodyPadding.right - border.left - border.right)*(this.width.value/100.0));
				else
					newWidth = (int)(v.getRealWidth()*(this.width.value/100.0));
			}
			// lengthType 1 uses the value as a fixed size.
			realWidth = this.width.lengthType == 1 ? this.width.value : newWidth;
			realWidth += addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}
		
		if(this.height != null)
		{
			if(this.height.lengthType == 2)
			{
				Component v = (Component)this.element.getParentElement().getView();
				if(pState != null)
					newHeight = (int)((v.getRealHeight() - margin.top- margin.bottom - bodyPadding.top - bodyPadding.bottom - border.top - border.bottom)*(this.height.value/100.0));
				else
					newHeight = (int)(v.getRealHeight()*(this.height.value/100.0));
			}
			realHeight = this.height.lengthType == 1 ? this.height.value : newHeight;
			realHeight += addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * super.draw is not called, so View.draw's own steps are skipped. All painting comes from
	 * onDraw plus the badge drawn here.
	 */
	@SuppressLint("WrongCall")
	@Override
	public void draw(Canvas canvas) {
		onDraw(canvas);
		try
		{
			if(badge != null && badge.length() > 0){
				// A badge that is not a whole number throws, and the catch below skips the badge.
				// A zero or negative count draws nothing.
				int n = Integer.valueOf(badge);
				if(n > 0)
				{
					Paint paint = new Paint();
					float length = 0;
					// The bitmap is pinned to the top-right corner, offset by the scroll position
					// so that it stays in place when the text scrolls.
					float left = getScrollX() + getMeasuredWidth() - badgeBitmap.getWidth();
					canvas.drawBitmap(badgeBitmap, left, getScrollY(), paint);
					// The paint's default text size is scaled from dp to pixels for the badge
					// count.
					paint.setTextSize(AppConfig.dpToPx(paint.getTextSize()));
					length = paint.measureText(badge);
					float fSize = paint.measureText("1");
					paint.setColor(Color.WHITE);
					paint.setAntiAlias(true);
					paint.setFakeBoldText(true);
					// The count is centred horizontally on the bitmap. The width of "1" stands in
					// for the text height when centring vertically.
					canvas.drawText(badge, left + (badgeBitmap.getWidth() - length)/2, 
							getScrollY() + badgeBitmap.getHeight() - (badgeBitmap.getHeight() - fSize)/2, paint);
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * The backgrounds are painted below the text and the border on top, all sharing the corner
	 * radii and shadow.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		super.onDraw(canvas);

		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
	}
	
	/**
	 * Clears the style fields and recycles the badge bitmap; the next applyStyle with a badge
	 * decodes the bitmap again.
	 */
	@Override
	public void releaseResources()
	{
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		badge = null;
		if(badgeBitmap != null){
			badgeBitmap.recycle();
			badgeBitmap = null;
		}
	}

	/**
	 * Returns the element set by bindElement, or null after unbindElement.
	 */
	@Override
	public Element getBoundElement() {
		return element;
	}
}
