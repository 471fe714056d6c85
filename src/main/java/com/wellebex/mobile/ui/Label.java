/*
 * Shows one line of text for a bound document element, styled from that element's render state.
 * bindElement links the element, applies the style and only then fires the element's onload;
 * updateComponent later reposts a refresh through the handler. applyStyle copies text, hint, size,
 * padding, border, shadow, font, colour, visibility and alignment, with a second branch that also
 * installs LinearLayout params carrying margins and layout gravity. The shadow room found there is
 * kept in addwidth/addheight for onMeasure, which resolves fixed and percentage sizes against the
 * parent component's getRealWidth/getRealHeight and records its own result in
 * realWidth/realHeight.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class Label extends TextView implements Component {
	private static final String TAG = "Label";
	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	/**
	 * Handed to DrawUtil together with the background, border and shadow; this class never reads
	 * the entries itself.
	 */
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Last size decided in onMeasure, shadow room included; 0 until the first measure pass. Other
	 * components read them through getRealWidth/getRealHeight to size their percentages.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * -1 means unset: only 0, 1 and 2 (left/top, centre, right/bottom) change gravity, so any
	 * other value leaves the current gravity in place.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 makes the view VISIBLE; every other value makes it GONE.
	 */
	protected int visibility = 1;
	protected int textAlign = -1;
	private Handler handler = null;
	/**
	 * Extra pixels the box shadow needs on each axis; reset to 0 on every applyStyle pass and
	 * added to the size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	public Label(Context context,Handler handler) {
		super(context);
		this.handler = handler;
		// Long text is cut with an ellipsis at the end, and the TextView's own background stays
		// transparent so only what onDraw paints shows behind the text.
		this.setSingleLine();
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setEllipsize(TextUtils.TruncateAt.END);  
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		// The element learns its view first, and its onload runs only after applyStyle has set
		// text and style.
		this.element.bindView(this);
		this.initComponent(this.getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		// Clearing the element first makes any later updateComponent call return without posting a
		// refresh.
		element = null;
		releaseResources();
	}

	@Override
	public void initComponent(Context context) {
		
	}



	@Override
	public void destroyComponent() {
		
	}

	@Override
	public void updateComponent() {
		// Without a handler or a bound element nothing is refreshed; otherwise the refresh task
		// runs on the handler's thread, not the caller's.
		if(this.handler == null || element == null)
			return ;
		LabelRefreshTask refresh = new LabelRefreshTask(this);
		this.handler.post(refresh);
	}
	
	
	public int getRealWidth(){
		return this.realWidth;
	}

	public int getRealHeight(){
		return this.realHeight;
	}
	@Override
	public void applyStyle() {
		if(element != null){
			String value = element.getAttribute("value");
			String tip = element.getAttribute("tip");
			// A missing value or tip attribute leaves the current text or hint unchanged.
			if(value != null)
				setText(value);
			if(tip != null)
				setHint(tip);
			// The render state is refreshed before it is read and released at the end of whichever
			// branch runs.
			element.refreshRenderState();
			// Inside a FrameLayout the existing layout params are kept, so margin, align and
			// valign are neither read nor applied.
			if(getParent() != null && getParent() instanceof FrameLayout){
				RenderState renderState = element.getRenderState();
				this.visibility = renderState.getVisibility();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.font = renderState.getFont();
				this.fontColor = renderState.getColor();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				this.padding = renderState.getPaddingInsets();
				this.textAlign = renderState.getTextAlign();
				this.borderRadii = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// Because Android's horizontal and vertical gravity masks share no bits, these
				// expressions reduce to CENTER_VERTICAL with LEFT or RIGHT; textAlign 1 centres on
				// both axes.
				int grivity = getGravity();
				if(this.textAlign == 0){
					setGravity(((grivity & Gravity.HORIZONTAL_GRAVITY_MASK) |Gravity.CENTER_VERTICAL)& Gravity.VERTICAL_GRAVITY_MASK |Gravity.LEFT);
				}else if(this.textAlign == 1){
					setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				}else if(this.textAlign == 2){
					setGravity(((grivity & Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK |Gravity.RIGHT);
				}
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				// Reset so a shadow from an earlier pass does not keep enlarging the view.
				addwidth = 0;
				addheight = 0;
				// Each side's padding is the style padding plus that side's border width, so text
				// sits inside the border DrawUtil paints.
				if(padding != null){
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}
				if(border != null){
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
				// extra padding leaves room for the box shadow
				if(boxShadow != null){
					// Half the blur radius is added on the side the offset points to. Example:
					// radius 6 gives 3; offsetX 4 adds 7 on the right; offsetY -2 adds 5 on top;
					// so addwidth is 7 and addheight is 5.
					float radius = boxShadow.getRadius() / 2.f;
					if( radius > 0){
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int tmpleft = 0;
						int tmprigth = 0;
						int tmptop = 0;
						int tmpbottom = 0;
						// A zero offset adds no room on that axis, even with a positive radius.
						if(offsetX > 0 ){
							if(radius + offsetX > 0)
								tmprigth = Math.round(radius + offsetX);
						}else if (offsetX != 0) {
							if(radius - offsetX > 0)
								tmpleft = Math.round(radius - offsetX);
						}
						if(offsetY> 0 ){
							if(radius + offsetY> 0)
								tmpbottom = Math.round(radius + offsetY);
						}else if (offsetY != 0) {
							if(radius - offsetY> 0)
								tmptop = Math.round(radius - offsetY);
						}
						addwidth = tmpleft + tmprigth;
						addheight = tmptop + tmpbottom;
						left = left + tmpleft;
						top = top + tmptop;
						right = right + tmprigth;
						bottom = bottom + tmpbottom;
					}
				}
				setPadding(	left,top,right,bottom);
				if(font != null){
					setTextSize(font.fontSize);
					// fontStyle 2 gives italic, 1 gives fake bold on the normal face, and any
					// other value gives plain text; each pass resets both.
					if(font.fontStyle == 2){
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}else{
						setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
					getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				if(fontColor != null){
					setTextColor(fontColor.getRGB());
				}
				renderState.release();
			}else{
				// A new params object is attached on each pass, and the gravity and margins set
				// later reach the view because it keeps this same object.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);
				RenderState renderState = element.getRenderState();
				this.visibility = renderState.getVisibility();
				this.align = renderState.getAlign();
				this.valign = renderState.getVAlign();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.padding = renderState.getPaddingInsets();
				this.margin = renderState.getMarginInsets();
				this.font = renderState.getFont();
				this.fontColor = renderState.getColor();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				this.borderRadii = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();
				this.textAlign = renderState.getTextAlign();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// Centring vertically first keeps the text vertically centred even when textAlign
				// is unset.
				setGravity(Gravity.CENTER_VERTICAL);
				int grivity = getGravity();
				if(this.textAlign == 0){
					setGravity(((grivity & Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.CENTER_VERTICAL )& Gravity.VERTICAL_GRAVITY_MASK |Gravity.LEFT);
				}else if(this.textAlign == 1){
					setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				}else if(this.textAlign == 2){
					setGravity(((grivity & Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK |Gravity.RIGHT);
				}
				// align rewrites only the horizontal bits and valign only the vertical bits, so
				// align 1 with valign 2 gives CENTER_HORIZONTAL with BOTTOM.
				int grivity1 = params.gravity;
				if(this.align == 0){
					grivity1 = grivity1 & Gravity.VERTICAL_GRAVITY_MASK |Gravity.LEFT;
				}else if(this.align == 1){
					grivity1 = grivity1 & Gravity.VERTICAL_GRAVITY_MASK |Gravity.CENTER_HORIZONTAL ;
				}else if(this.align == 2){
					grivity1 = grivity1 & Gravity.VERTICAL_GRAVITY_MASK |Gravity.RIGHT;
				}
				if(this.valign == 0){
					grivity1 = grivity1 & Gravity.HORIZONTAL_GRAVITY_MASK |Gravity.TOP;
				}else if(this.valign == 1){
					grivity1 = grivity1 & Gravity.HORIZONTAL_GRAVITY_MASK |Gravity.CENTER_VERTICAL ;
				}else if(this.valign == 2){
					grivity1 = grivity1 & Gravity.HORIZONTAL_GRAVITY_MASK |Gravity.BOTTOM;
				}
				params.gravity = grivity1;
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				addwidth = 0;
				addheight = 0;
				if(padding != null){
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}
				if(border != null){
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
				// extra padding leaves room for the box shadow
				if(boxShadow != null){
					float radius = boxShadow.getRadius() / 2.f;
					if( radius > 0){
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int tmpleft = 0;
						int tmprigth = 0;
						int tmptop = 0;
						int tmpbottom = 0;
						if(offsetX > 0 ){
							if(radius + offsetX > 0)
								tmprigth = Math.round(radius + offsetX);
						}else if (offsetX != 0) {
							if(radius - offsetX > 0)
								tmpleft = Math.round(radius - offsetX);
						}
						if(offsetY> 0 ){
							if(radius + offsetY> 0)
								tmpbottom = Math.round(radius + offsetY);
						}else if (offsetY != 0) {
							if(radius - offsetY> 0)
								tmptop = Math.round(radius - offsetY);
						}
						addwidth = tmpleft + tmprigth;
						addheight = tmptop + tmpbottom;
						left = left + tmpleft;
						top = top + tmptop;
						right = right + tmprigth;
						bottom = bottom + tmpbottom;
					}
				}
				setPadding(left,top,right,bottom);
				// A null margin leaves all four margins at 0.
				if(margin != null){
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
				if(font != null){
					
					setTextSize(font.fontSize);
					if(font.fontStyle == 2){
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}else{
						setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
					getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				if(fontColor != null){
					setTextColor(fontColor.getRGB());
				}
				renderState.release();
			}
		}
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode is given the EXACTLY constant, so specMode is always EXACTLY and any set width
		// or height forces that exact size.
		final int specMode=MeasureSpec.getMode(MeasureSpec.EXACTLY);
		final int specWidth=MeasureSpec.getSize(widthMeasureSpec);
		final int specHeight=MeasureSpec.getSize(heightMeasureSpec);
		// With no width or height set, the real size is just the size the parent offered.
		this.realWidth = specWidth;
		this.realHeight = specHeight;
		int width = specWidth + this.addwidth;
		int height = specHeight + this.addheight;
		StyledSheetRenderState styledSheetRenderState = null;
		Insets parentPdding = null;
		Insets parentBorder = null;
		// The parent's padding and border insets are read only when an element with a parent
		// element is bound; the percentage branches use them.
		if(element != null && element.getParentElement() != null){
			styledSheetRenderState = (StyledSheetRenderState) element.getParentElement().getRenderState();
			parentPdding = styledSheetRenderState.getPaddingInsets();
			parentBorder = styledSheetRenderState.getBorder().insets;
		}
		if(this.width != null){
			// percentage widths are taken from the parent's content area
			if(this.width.lengthType == 2){
				Component parent = (Component)this.element.getParentElement().getView();
				if(styledSheetRenderState != null){
					int yuwidth = 0;
					// Percentages use the parent's content area less this view's margins. Example:
					// parent 400, margins 10+10, parent padding 5+5, border 1+1 leave 368, so 50%
					// gives 184.
					yuwidth = parent.getRealWidth() - margin.left -margin.right -parentPdding.left -parentPdding.right - parentBorder.left -parentBorder.right;
					width = (int) (yuwidth * (this.width.value / 100.0));
				}else{
					// Without a parent render state the percentage is taken from the parent's
					// whole real width.
					width = (int) (parent.getRealWidth() * (this.width.value / 100.0));
				}
			}
			if(this.width != null){
				// Length type 1 uses the value as given.
				width = this.width.lengthType == 1 ? this.width.value : width;
			}
			// The shadow room is added on top, and the stored real size matches the exact size
			// passed to the TextView.
			this.realWidth = width + this.addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + this.addwidth, specMode);
		}
		if(this.height != null){
			if(this.height.lengthType == 2){
				Component parent = (Component)this.element.getParentElement().getView();
				if(styledSheetRenderState != null){
					int yuHeight = 0;
					yuHeight = parent.getRealHeight() - margin.top- margin.bottom -parentPdding.top -parentPdding.bottom - parentBorder.top -parentBorder.bottom;
					height = (int) (yuHeight * (this.height.value / 100.0));
				}else{
					height = (int) (parent.getRealHeight() * (this.height.value / 100.0));
				}
			}
			if(this.height != null){
				height = this.height.lengthType == 1 ? this.height.value : height;
			}
			this.realHeight = height + this.addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + this.addheight, specMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nine-patch background first, then plain background, then the text, so the border is
		// drawn last, over everything else.
		DrawUtil.drawBackground9(this, background9, canvas,borderRadii,boxShadow);
		DrawUtil.drawBackground(this, background, canvas,borderRadii,boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas,borderRadii,boxShadow);
	}
	

	@Override
	public void releaseResources() {
		// Only style fields are cleared; background, background9, borderRadii and boxShadow stay
		// set for onDraw.
		this.margin = null;
		this.padding = null;
		this.border = null;
		this.font = null;
		this.fontColor = null;
		this.width = null;
		this.height = null;
	}
	@Override
	public Element getBoundElement(){
		return this.element;
	}
	
}
