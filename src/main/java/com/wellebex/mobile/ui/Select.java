/*
 * Presents a DOM select element as a single-line text field that cannot be edited and that opens a
 * single-choice dialog when tapped. bindElement fills an adapter with the element's child
 * elements. applyStyle reads the "value", "disable" and "tip" attributes and the element's render
 * state, shows the matching option's caption, and turns padding, border and box-shadow into view
 * padding, gravity and font. onMeasure sizes the field from the stored width and height lengths,
 * and onDraw paints it through DrawUtil. Choosing an item writes its value back to the element and
 * then fires the element's onselect and the option's onclick.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;

import java.util.ArrayList;

/**
 * The class is its own dialog click listener, so the item chosen in the popup from performClick
 * comes back to onClick below.
 */
public class Select extends EditText implements DialogInterface.OnClickListener, Component{
	private static final String TAG = Select.class.getSimpleName();
	
	/**
	 * Null before bindElement and after unbindElement, which is why most callbacks check it first.
	 */
	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * onMeasure subtracts these margins for percentage sizes, so the field starts as zero insets
	 * rather than null.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Parents read these through getRealWidth and getRealHeight to resolve their own percentage
	 * sizes, so they must hold the last measured size.
	 */
	protected int realWidth = 0;//控件真实的宽度和高度。
	protected int realHeight = 0;

	/**
	 * align and valign use 0, 1 and 2 for left or top, center, and right or bottom; -1 leaves
	 * gravity unchanged, and visibility 1 means visible, anything else GONE.
	 */
	protected int align = -1;
	protected int valign = -1;
	protected int visibility = 1;
	private int textAlign = -1;

	private Handler handler = null;
	private boolean disabled = false;//是否不可用
	/**
	 * Set only when "value" matched an option's value in the most recent applyStyle.
	 */
	private boolean hasdefault = false;//是否设置过值
	private String tip = ""; //提示文字
	/**
	 * Position among the element-type children, the same order the adapter was filled in, so it
	 * can be passed straight to the dialog as the checked item; -1 checks nothing.
	 */
	private int selectIndex = -1;
	protected Context context;
	private ElementAdapter eAdapter;
	/**
	 * Holds the dialog while it is open, so a second touch does not stack another one.
	 */
	private AlertDialog mPopup;
	
	/**
	 * The cursor is hidden and the background is transparent because onDraw paints the background
	 * itself; long captions are cut with an ellipsis on a single line.
	 */
	public Select(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		
		this.setCursorVisible(false);
		this.setBackgroundColor(0);
		this.setSingleLine(); 
        this.setEllipsize(TextUtils.TruncateAt.END);
	}

	/***************************************************************************
	 * START IMPLEMENTS INTERFACE Component.
	 ***************************************************************************/
	@Override
	public void bindElement(Element element) {
		this.element = element;
		// The order matters: the element gets its view first, then the adapter is filled, then
		// applyStyle shows the current value, and onload fires last so scripts see a populated,
		// styled field.
		this.element.bindView(this);
		initComponent(this.getContext());
		eAdapter = new ElementAdapter(this.getContext(), this.element, 
				R.layout.simple_spinner_dropdown_item );
		// getChildNodes yields Node objects; the raw cast lets the loop treat them as Element, and
		// only nodeType 1 children become dialog items.
		ArrayList<Element> elementList = (ArrayList<Element>) (ArrayList) this.element.getChildNodes();
		for (Element el : elementList) {  //将选项加入到下拉列表中
			if (el.nodeType == 1) {
				eAdapter.addElement(el);
			}
		}
		applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		this.element = null;
		// Clearing the element first makes later updateComponent calls post nothing.
		releaseResources();
	}

	public void clear(){//清除用户的输入
		// The attribute is emptied at once, while the visible reset is posted through the handler
		// as a SelectClearTask.
		element.setAttribute("value", "");
		handler.post(new SelectClearTask(this));
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void destroyComponent() {
	}

	@Override
	public void updateComponent() {
		if (handler != null && element!=null)
			handler.post(new SelectRefreshTask(this));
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
		if (this.element != null) {
			// Only "true", in any case, disables the field; a missing attribute parses as false.
			disabled = Boolean.parseBoolean(element.getAttribute("disable"));
			ArrayList<Node> cnodes = element.getChildNodes();
			String value = element.getAttribute("value");
			// Reset on every call so a selection is not kept after the value stops matching.
			hasdefault = false;
			selectIndex = -1;
			if (value != null && value.length() > 0)
			{
				// i counts only element children to match adapter positions; with children [text,
				// A, text, B] and value equal to B's value, selectIndex becomes 1. Without a
				// break, the last matching option wins.
				int i = 0;
				for (Object ec : cnodes)
				{
					Element ece = (Element) ec;
					if (ece.nodeType == 1 )
					{
						String cap = ece.getAttribute("caption");
						if (cap!=null &&value.equals(ece.getAttribute("value")))
						{
							hasdefault = true;
							selectIndex = i;
							this.setText(cap);
						}
						i++;
					}
				}
			}
			if (!hasdefault)
			{
				// With no match the text is emptied so the hint is shown instead.
				this.setText("");
			}
			String txt = element.getAttribute("tip");
			// An empty or missing "tip" leaves the previous tip and hint in place.
			if (txt!=null && txt.length()>0)
			{
				tip = txt;
				this.setHint(tip);
			}
			
			// The render state is recomputed before its fields are read below.
			element.refreshRenderState();
			
			// Inside a FrameLayout the existing layout params are kept, and align, valign and
			// margin are not read; any other parent gets new LinearLayout params in the else
			// branch.
			if (getParent()!=null && getParent() instanceof FrameLayout)
			{
				StyledSheetRenderState ssrs = (StyledSheetRenderState)element.getRenderState();
				visibility = ssrs.getVisibility();
				width = ssrs.getWidth();
				height = ssrs.getHeight();
				font = ssrs.getFont();
				fontColor = ssrs.getColor();
				background = ssrs.getBackground();
				background9 = ssrs.getBackground9();
				border = ssrs.getBorder();
				padding = ssrs.getPaddingInsets();
				textAlign = ssrs.getTextAlign();
				borderRadii = ssrs.getBorderRadius();
				boxShadow = ssrs.getBoxShadow();

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				int gravity = this.getGravity();
				int leftPadding = 0;
				int topPadding = 0;
				int rightPadding = 0;
				int bottomPadding = 0;
				if (textAlign == 0) {
					// The first line keeps the horizontal bits and centers vertically, and the
					// second keeps those vertical bits and sets LEFT, giving left plus vertical
					// center.
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
					this.setGravity(gravity);
				} else if (textAlign == 1) {
					gravity = Gravity.CENTER;
					this.setGravity(gravity);
				} else if (textAlign == 2) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
					this.setGravity(gravity);
				}
				// Reset so shadow extras from an earlier style do not carry over into onMeasure.
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					leftPadding = padding.left;
					topPadding = padding.top;
					rightPadding = padding.right;
					bottomPadding = padding.bottom;
				}
				if (border != null) {
					leftPadding += border.insets.left;
					topPadding += border.insets.top;
					rightPadding += border.insets.right;
					bottomPadding += border.insets.bottom;
				}
				if (boxShadow != null) {
					// Half the blur radius plus the offset is reserved on the side the shadow
					// falls; radius 8 with offset y 3 gives bp = round(4+3) = 7, and offset x -2
					// gives lp = round(4+2) = 6.
					float radius = boxShadow.getRadius()/2;
					if(radius>0){
						int lp = 0;
						int tp = 0;
						int rp = 0;
						int bp = 0;
						float xo = boxShadow.getOffsetX();
						float yo = boxShadow.getOffsetY();
						if (yo>0){//下
							if (radius+yo>0)
								bp = Math.round(radius+yo);
						}else if(yo!=0){//上
							if (radius-yo>0)
								tp = Math.round(radius-yo);
						}
						if (xo>0){//右
							if (radius+xo>0)
								rp = Math.round(radius+xo);
						}else if(xo!=0){//左
							if (radius-xo>0)
								lp = Math.round(radius-xo);
						}
						 // Stored so onMeasure grows the field by the same amount, so shadow
						 // padding does not eat into the text area.
						 addwidth = (lp+rp);
						 addheight = (tp+bp);
						
						leftPadding += lp;
						topPadding += tp;
						rightPadding += rp;
						bottomPadding += bp;
					}
				}
				// The final padding is style padding, plus border insets, plus shadow room on each
				// side.
				this.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

				if (font != null) {
					this.setTextSize(font.fontSize);
					if(font.fontStyle == 2)
					{
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
					else
						this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					// In this branch bold is drawn as fake bold on the paint, over a normal or
					// italic typeface.
					this.getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
				// Released only after every value has been copied into the fields above.
				ssrs.release();
			}else{
				
				// New params are created on each call, so margins and gravity from an earlier
				// style are replaced, not merged.
				LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(iparams);
				StyledSheetRenderState rs = (StyledSheetRenderState)this.element.getRenderState();
				
				visibility = rs.getVisibility();
				align = rs.getAlign();
				valign = rs.getVAlign();
				width = rs.getWidth();
				height = rs.getHeight();
				padding = rs.getPaddingInsets();
				margin = rs.getMarginInsets();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				borderRadii = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				textAlign = rs.getTextAlign();

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				int gravity = this.getGravity();
				int leftPadding = 0;
				int topPadding = 0;
				int rightPadding = 0;
				int bottomPadding = 0;
				if (textAlign == 0) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
					this.setGravity(gravity);
				} else if (textAlign == 1) {
					gravity = Gravity.CENTER;
					this.setGravity(gravity);
				} else if (textAlign == 2) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
					this.setGravity(gravity);
				}
				// iparams is the object already passed to setLayoutParams, so the gravity and
				// margins written below land in the view's params.
				int layoutGravity = iparams.gravity;
				if (align == 0) {
					layoutGravity = (layoutGravity & Gravity.VERTICAL_GRAVITY_MASK)
							| (Gravity.LEFT);
				} else if (align == 1) {
					layoutGravity = (layoutGravity & Gravity.VERTICAL_GRAVITY_MASK)
							| (Gravity.CENTER_HORIZONTAL);
				} else if (align == 2) {
					layoutGravity = (layoutGravity & Gravity.VERTICAL_GRAVITY_MASK)
							| (Gravity.RIGHT);
				}

				if (valign == 0) {
					layoutGravity = (layoutGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| (Gravity.TOP);
				} else if (valign == 1) {
					layoutGravity = (layoutGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| (Gravity.CENTER_VERTICAL);
				} else if (valign == 2) {
					layoutGravity = (layoutGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| (Gravity.BOTTOM);
				}
				iparams.gravity = layoutGravity;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					leftPadding = padding.left;
					topPadding = padding.top;
					rightPadding = padding.right;
					bottomPadding = padding.bottom;
				}
				if (border != null) {
					leftPadding += border.insets.left;
					topPadding += border.insets.top;
					rightPadding += border.insets.right;
					bottomPadding += border.insets.bottom;
				}
				if (boxShadow != null) {
					float radius = boxShadow.getRadius()/2;
					if(radius>0){
						int lp = 0;
						int tp = 0;
						int rp = 0;
						int bp = 0;
						float xo = boxShadow.getOffsetX();
						float yo = boxShadow.getOffsetY();
						if (yo>0){//下
							if (radius+yo>0)
								bp = Math.round(radius+yo);
						}else if(yo!=0){//上
							if (radius-yo>0)
								tp = Math.round(radius-yo);
						}
						if (xo>0){//右
							if (radius+xo>0)
								rp = Math.round(radius+xo);
						}else if(xo!=0){//左
							if (radius-xo>0)
								lp = Math.round(radius-xo);
						}
						 addwidth = (lp+rp);
						 addheight = (tp+bp);
						
						leftPadding += lp;
						topPadding += tp;
						rightPadding += rp;
						bottomPadding += bp;
					}
				}
				this.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);

				if (margin != null) {
					iparams.leftMargin = margin.left;
					iparams.topMargin = margin.top;
					iparams.rightMargin = margin.right;
					iparams.bottomMargin = margin.bottom;
				}

				if (font != null) {
					this.setTextSize(font.fontSize);
					if(font.fontStyle == 1)
						this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					else if(font.fontStyle == 2){
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
					else
						this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				}
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
				// Released only after every value has been copied into the fields above.
				rs.release();
			}
		}
	}    

	/***************************************************************************
	 * END IMPLEMENTS INTERFACE Component.
	 ***************************************************************************/

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on a disabled field do nothing but are still consumed.
		if (!disabled ) {
			// Focus is taken first, so onFocusChanged fires onfocus before the release opens the
			// dialog.
			super.requestFocus();
			super.requestFocusFromTouch();
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (null != element) {
					// The hover flag is set before applyStyle so the restyle runs with the element
					// marked as hovered.
					element.hover = true;
				}
				applyStyle();
				break;
			case MotionEvent.ACTION_UP:
				if (null != element) {
					element.hover = false;
				}
				applyStyle();
				// Opens only when no dialog is showing; the script executor hides input for the
				// last focused element and must accept it through checkElment before the click
				// goes ahead.
				if (null != element && (mPopup==null || (mPopup!=null && !mPopup.isShowing()))){
					Element ee = element.ownerDocument.getLastFocusElement();
					((StyledDocument) element.ownerDocument).scriptExecutor.hideInput(ee);
					if (((StyledDocument) element.ownerDocument).scriptExecutor.checkElment(ee))
					{
					this.performClick();
					}
				}
				break;
			}
		}
		// Returning true for every event keeps touches from reaching parent views.
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Focus gain and loss fire onfocus or onblur and then restyle; both are skipped while
		// disabled.
		if (focused) {
			if (!disabled){
				if (null != element) {
					element.onfocus();
				}
				applyStyle();
			}
		} else {
			if (!disabled){
				if (null != element) {
					element.onblur();
				}
				applyStyle();
			}
		}
	}
	
	/**
	 * Extra size reserved for the box shadow, set by applyStyle and added to the measured size.
	 */
	private int addwidth =0;
	private int addheight = 0;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of EXACTLY is EXACTLY, so every rebuilt spec is exact whatever mode the parent
		// passed.
		int mWidthMode = MeasureSpec.getMode(View.MeasureSpec.EXACTLY);
		int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		// When no width or height style is set, these keep the parent-given size without shadow
		// extras.
		this.realWidth = mWidthSize;
		this.realHeight = mHeightSize;
		mWidthSize += addwidth;
		mHeightSize += addheight;
        StyledSheetRenderState parentRs = null;
        Insets parentPadding = null;
        Insets parentBorder = null;
        // The parent's padding and border are read so percentage sizes use the parent's content
        // box.
        if (element != null && element.getParentElement() != null) {
            parentRs = (StyledSheetRenderState) element.getParentElement().getRenderState();
            parentPadding = parentRs.getPaddingInsets();
            parentBorder = parentRs.getBorder().insets;
        }
		if (width != null) {
			if (width.lengthType == 2) {
                if (parentRs != null) {
                    Component parentComponent = (Component) element.getParentElement().getView();
                    // With parent width 400, margins 10+10, parent padding 5+5 and border 1+1, the
                    // content is 368, so 50% gives 184 before the shadow extra.
                    mWidthSize = (int) ((parentComponent.getRealWidth() - margin.left - margin.right - parentPadding.left - parentPadding.right - parentBorder.left - parentBorder.right) * ((double) width.value/100));
                } else {
                    Component parentComponent = (Component) element.getParentElement().getView();
                    mWidthSize = (int) (parentComponent.getRealWidth() * (((double) width.value) / 100));
                }
			}
			if (width.lengthType == 1) {
				// Length type 1 is used as an absolute pixel size.
				mWidthSize = width.value;
			}
			mWidthSize+=addwidth;
			// Once a width style applies, realWidth includes the shadow extra.
			this.realWidth = mWidthSize;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidthSize, mWidthMode);
		}
		int mHeightMode = MeasureSpec.getMode(View.MeasureSpec.EXACTLY);
		if (height != null) {
			if (height.lengthType == 2) {
                if (parentRs != null) {
                    Component parentComponent = (Component) element.getParentElement().getView();
                    // This is the same content-box rule as the width, applied to the parent's real
                    // height and the vertical margins, padding and border.
                    mHeightSize = (int) ((parentComponent.getRealHeight() - margin.top - margin.bottom - parentPadding.top - parentPadding.bottom - parentBorder.top - parentBorder.bottom) * ((double) height.value/100));
                } else {
                    Component parentComponent = (Component) element.getParentElement().getView();
                    mHeightSize = (int) (parentComponent.getRealHeight() * (((double) height.value) / 100));
                }
			}
			if (height.lengthType == 1) {
				mHeightSize = height.value;
			}
			mHeightSize += addheight;
			this.realHeight = mHeightSize;
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeightSize, mHeightMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The paint order is nine-patch background, plain background, text from super, and the
		// border on top.
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
	}

	@Override
	public void releaseResources() {
		// Drops the style and adapter references; the element itself is cleared by unbindElement.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		eAdapter = null;
	}
	
	@Override
	public boolean performClick() {
		// super.performClick is true when an OnClickListener is attached, and then no dialog is
		// shown, so an outside listener replaces the built-in popup.
		boolean result = super.performClick();
		if (!result) {
			result = true;
			Context context = getContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// tip starts as "" and is only ever set to non-empty text, so a title is always set,
			// and it is empty when no tip exists.
			if (null != tip) {
				builder.setTitle(tip);
			}
			// selectIndex marks the current option as checked, and this object receives the
			// choice.
			mPopup = builder.setSingleChoiceItems(eAdapter, selectIndex, this).show();
		}
		return result;
	}
	
	@Override
	public void onClick(DialogInterface di, int which) {
		// which is an adapter position, the same index space applyStyle uses for selectIndex.
		selectIndex = which;
		// The option comes from the adapter, or from the dialog's list if the adapter has been
		// released.
		Element ce = (Element) (eAdapter != null ? eAdapter.getItem(which)
				: ((AlertDialog) di).getListView().getItemAtPosition(which));
		// The dialog is dismissed and mPopup cleared before any script runs, so a later touch can
		// open a fresh dialog.
		di.dismiss();
		mPopup = null;
		if (null != element) {
			// The value is written before the caption and onselect, so select handlers read the
			// new value; the option's onclick fires even when no element is bound.
			element.setAttribute("value", ce.getAttribute("value"));//设定选中值
			String cap = ce.getAttribute("caption");//设置选中文本
			this.setText(cap);
			element.onselect();
		}
		ce.onclick();
	}
	@Override
	public Element getBoundElement() {
		return element;
	}

}
