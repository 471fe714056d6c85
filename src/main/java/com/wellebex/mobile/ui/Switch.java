/*
 * Renders a bound document element as an on/off toggle. Its state lives in the element's "value"
 * attribute and is shown by swapping between two drawable backgrounds. bindElement stores the
 * element, registers this view with it, styles it through applyStyle and then fires the element's
 * load hook. applyStyle turns padding, border and shadow overhang into view padding and keeps the
 * shadow's share in addwidth/addheight, which onMeasure adds to the resolved size. A touch release
 * flips the state, writes it back to the element and fires its open or close hook, then its change
 * hook.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;

public class Switch extends ToggleButton implements Component {

	private static final String TAG = "Switch";
	
	/** 绑定的元素 */
	protected Element element;
	/** 背景色 */
	protected Background background = null;
	/** 九宫格图片 */
	protected Background9 background9 = null;
	/** 内边距 */
	protected Insets padding = null;
	/** 外边距 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	/** 边框 */
	protected Border border = null;
	/** 圆角 */
	protected float[][] borderRadii = null;
	/** 阴影 */
	protected Shadow boxShadow = null;
	/** 宽度 */
	protected Length width = null;
	/** 高度 */
	protected Length height = null;
	/** 实际宽度 */
	protected int realWidth = 0;
	/** 实际高度 */
	protected int realHeight = 0;
	/** 横向布局方式 */
	protected int align = -1;
	/** 纵向布局方式 */
	protected int valign = -1;
	/** 可见性 */
	protected int visibility = 1;
	/** 选中状态 */
	private boolean checked = false;
	/** 不可用状态 */
	private boolean disable = false;
	
	/**
	 * Supplied by the creator; updateComponent posts refresh tasks to it and does nothing while it
	 * is null.
	 */
	private Handler handler = null;
	
	/**
	 * Horizontal shadow overhang, reset and rebuilt on every applyStyle call and added to the
	 * width in onMeasure; padding and border are not counted here.
	 */
	private int addwidth = 0;
	/**
	 * Vertical counterpart of addwidth: only the shadow's top and bottom overhang, added to the
	 * height in onMeasure.
	 */
	private int addheight = 0;

	/**
	 * Empty on and off labels leave the background drawable as the only sign of state; focusable
	 * in touch mode so the requestFocus calls in onTouchEvent can take focus.
	 */
	public Switch(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setTextOn("");
		setTextOff("");
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	/**
	 * 初始化组件内部变量
	 * @param context 上下文
	 */
	@Override
	public void initComponent(Context context){
	}
	
	/**
	 * 绑定元素，初始化组件并应用样式<br>
	 * 
	 * @param element 元素
	 */
	@Override
	public void bindElement(Element element) {
		// The element must be stored first because applyStyle does nothing while it is null; the
		// load hook fires only after styling is done.
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}
	
	/**
	 * 解绑元素并释放资源<br>
	 */
	@Override
	public void unbindElement() {
		//与绑定元素脱离
		element = null;
		// Clears the size and inset fields, so a later onMeasure skips its width and height blocks
		// and keeps the offered sizes.
		releaseResources();
	}
	
	/**
	 * 组件销毁方法<br>
	 */
	@Override
	public void destroyComponent() {	

	}
	
	@Override
	public void updateComponent() {
		// Refresh is posted rather than run inline, so it runs on the handler's thread; skipped
		// while no handler was given or no element is bound.
		if(handler != null && element != null) {
			handler.post(new SwitchRefreshTask(this));
		}
	}
	
	@Override
	public int getRealWidth(){
		// Size recorded by the last onMeasure, including the shadow overhang when a width style
		// applied; other components read it to resolve percentage sizes.
		return realWidth;
	}
	
	@Override
	public int getRealHeight(){
		return realHeight;
	}
	
	/**
	 * 应用样式表<br>
	 * <br>
	 * 应用渲染引擎处理过的样式表；<br>
	 * 注意不要直接读取样式表;<br>
	 */
	@Override
	public void applyStyle() {
		if (element != null) {
			// Boolean.parseBoolean is true only for "true" in any case, so a missing or other
			// attribute leaves the switch enabled.
			this.disable = Boolean.parseBoolean(element.getAttribute("disable"));
			String value = element.getAttribute("value");
			// Only the exact string "1" turns the switch on; any other value, including a missing
			// one, turns it off and rewrites the attribute to "0", so afterwards it reads "1" or
			// "0".
			if (value != null) {
				if ("1".equals(value)) {
					this.checked = true;
					this.setChecked(true);
					this.setBackgroundResource(R.drawable.switchon);
				} else {
					this.checked = false;
					element.setAttribute("value", "0");
					this.setChecked(false);
					this.setBackgroundResource(R.drawable.switchoff);
				}
			} else {
				this.checked = false;
				element.setAttribute("value", "0");
				this.setChecked(false);
				this.setBackgroundResource(R.drawable.switchoff);
			}
			// The render state is refreshed before either branch reads from it.
			element.refreshRenderState();
			// Inside a FrameLayout parent, only size, visibility, decoration and padding are read;
			// otherwise fresh LinearLayout params are installed and alignment and margin are
			// applied too.
			if(this.getParent() != null && this.getParent() instanceof FrameLayout){
				RenderState rs = element.getRenderState();
				
				//读取基本属性
				visibility = rs.getVisibility();
				width = rs.getWidth();
				height = rs.getHeight();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				padding = rs.getPaddingInsets();
				borderRadii = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				//应用基本属性到控件
				if(visibility == 1) this.setVisibility(View.VISIBLE);
				else this.setVisibility(View.GONE);
				
				// View padding on each side is the sum of style padding, border width and shadow
				// overhang.
				int addleft = 0;
				int addtop = 0;
				int addright = 0;
				int addbottom = 0;
				
				addwidth = 0;
				addheight = 0;
				
				if(padding != null){
					addleft = padding.left;
					addtop = padding.top;
					addright = padding.right;
					addbottom = padding.bottom;
				}
					
				if(border != null){
					addleft += border.insets.left;
					addtop += border.insets.top;
					addright += border.insets.right;
					addbottom += border.insets.bottom;
				}
				if(boxShadow != null){
					int shadowaddleft = 0;
					int shadowaddright = 0;
					int shadowaddtop = 0;
					int shadowaddbottom = 0;

					// The extra room is half the radius plus the offset, on the side the shadow is
					// cast toward. For example, radius 6 and offsetY 2 give radius 3 and
					// round(3+2)=5 at the bottom; an offset of 0 adds nothing on that axis.
					float radius = boxShadow.getRadius() / 2;
					if(radius > 0){
						float tx = boxShadow.getOffsetX();
						float ty = boxShadow.getOffsetY();
						if(ty > 0){
							shadowaddbottom =radius + ty > 0 ? Math.round(radius + ty) : 0;
						}
						else if(ty == 0){
							
						}
						else{
							shadowaddtop = radius - ty > 0 ? Math.round(radius - ty) : 0;
						}
						if(tx > 0){
							shadowaddright = radius + tx > 0 ? Math.round(radius + tx) : 0;
						}
						else if(tx == 0){
							
						}
						else{
							shadowaddleft = radius - tx > 0 ? Math.round(radius - tx) : 0;
						}
						addwidth = shadowaddleft + shadowaddright;
						addheight = shadowaddbottom + shadowaddtop;
						addleft = addleft + shadowaddleft;
						addtop = addtop + shadowaddtop;
						addright = addright + shadowaddright;
						addbottom = addbottom + shadowaddbottom;
					}
				}
				this.setPadding(addleft, addtop, addright, addbottom);
				// The render state is released only after every value has been copied into fields.
				rs.release();
			}
			else{
				// A new WRAP_CONTENT params object is made on every call, so earlier margins and
				// gravity are replaced rather than merged.
				LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(layParam);

				RenderState rs = element.getRenderState();
				
				//读取基本属性
				visibility = rs.getVisibility();
				align = rs.getAlign();
				valign = rs.getVAlign();
				width = rs.getWidth();
				height = rs.getHeight();
				padding = rs.getPaddingInsets();
				margin = rs.getMarginInsets();
				border = rs.getBorder();
				borderRadii = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				
				//应用基本属性到控件
				if(visibility == 1) this.setVisibility(View.VISIBLE);
				else this.setVisibility(View.GONE);
				// 计算横向与纵向布局方式
				int gravity = layParam.gravity;
				// 0x70 masks the vertical gravity bits and 0x07 the horizontal ones, so each
				// alignment replaces only its own axis. An align or valign outside 0–2 leaves that
				// axis unchanged.
				if (align == 0) {
					gravity = (gravity & 0x70) | Gravity.LEFT;
				} else if (align == 1) {
					gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = (gravity & 0x70) | Gravity.RIGHT;
				}
				if (valign == 0) {
					gravity = (gravity & 0x07) | Gravity.TOP;
				} else if (valign == 1) {
					gravity = (gravity & 0x07) | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = (gravity & 0x07) | Gravity.BOTTOM;
				}
				// The params object was already passed to setLayoutParams, so writing gravity and
				// margins into it afterwards still reaches the parent's layout.
				layParam.gravity = gravity;
				
				int addleft = 0;
				int addtop = 0;
				int addright = 0;
				int addbottom = 0;
				
				addwidth = 0;
				addheight = 0;
	
				if(padding != null){
					addleft = padding.left;
					addtop = padding.top;
					addright = padding.right;
					addbottom = padding.bottom;
				}
					
				if(border != null){
					addleft += border.insets.left;
					addtop += border.insets.top;
					addright += border.insets.right;
					addbottom += border.insets.bottom;
				}
				if(boxShadow != null){
					int shadowaddleft = 0;
					int shadowaddright = 0;
					int shadowaddtop = 0;
					int shadowaddbottom = 0;

					float radius = boxShadow.getRadius() / 2;
					if(radius > 0){
						float tx = boxShadow.getOffsetX();
						float ty = boxShadow.getOffsetY();
						if(ty > 0){
							shadowaddbottom =radius + ty > 0 ? Math.round(radius + ty) : 0;
						}
						else if(ty == 0){
							
						}
						else{
							shadowaddtop = radius - ty > 0 ? Math.round(radius - ty) : 0;
						}
						if(tx > 0){
							shadowaddright = radius + tx > 0 ? Math.round(radius + tx) : 0;
						}
						else if(tx == 0){
							
						}
						else{
							shadowaddleft = radius - tx > 0 ? Math.round(radius - tx) : 0;
						}
						addwidth = shadowaddleft + shadowaddright;
						addheight = shadowaddbottom + shadowaddtop;
						addleft = addleft + shadowaddleft;
						addtop = addtop + shadowaddtop;
						addright = addright + shadowaddright;
						addbottom = addbottom + shadowaddbottom;
					}
				}
				this.setPadding(addleft, addtop, addright, addbottom);
				
				// With no margin from the render state, the new params keep zero margins.
				if(margin != null){
					layParam.leftMargin = margin.left;
					layParam.topMargin = margin.top;
					layParam.rightMargin = margin.right;
					layParam.bottomMargin = margin.bottom;
				}
				rs.release();
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so every spec rebuilt below is exact, and
		// the height spec reuses this same mode.
		int widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);

	    int noSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
	    int noSpecHeight = MeasureSpec.getSize(heightMeasureSpec);
	    
	    // Starts from the offered sizes; these remain the recorded real size on any axis with no
	    // size style.
	    realWidth = noSpecWidth;
	    realHeight = noSpecHeight;
		int width_parent = realWidth + addwidth;
		int height_parent = realHeight + addheight;
		
		Insets parentPadding = null;
		Insets parentBorder = null;
		StyledSheetRenderState parentRS = null;
		// Parent padding and border are read only when a parent element exists; its render state
		// is cast to StyledSheetRenderState.
		if(element != null && element.getParentElement() != null){
			parentRS = (StyledSheetRenderState)element.getParentElement().getRenderState();
			parentPadding = parentRS.getPaddingInsets();
			parentBorder = parentRS.getBorder().insets;
		}
		
		//如果组件宽度属性被设定为某一精确值，则以该值设定组件宽度，此时相对宽度相关属性无效；
		if (width != null) {
			// lengthType 1 takes the value as an absolute size; lengthType 2 is a percentage of
			// the parent component's real width. For example, 50 with a parent width of 400,
			// margins 10+10, parent padding 5+5 and no border gives (400-30)*0.5 = 185, truncated
			// by the int cast.
			if (width.lengthType == 1) {
				width_parent = width.value;
			} else if (width.lengthType == 2) {
				//若父Element的渲染态不为空，则将父位置占比转化成子组件实际宽度；
				if(parentRS != null){
					//父组件View实际宽度 = View的实际宽度 - View的Margin值（左右） - 父Element的渲染态的Padding值（左右）- 父Element的渲染态的Border值（左右）
					width_parent = (int)((((Component)element.getParentElement().getView()).getRealWidth()
							- margin.left - margin.right
							- parentPadding.left - parentPadding.right
							- parentBorder.left - parentBorder.right)
								* (width.value / 100.0));
				}
				else{
					//父组件View实际宽度 = 父组件View的实际宽度  * 宽度百分比；
					width_parent = (int) (((Component)element.getParentElement().getView()).getRealWidth() * (width.value / 100.0));
				}
			}
			// The shadow overhang is added on top of the styled size, so a resolved 185 with
			// addwidth 5 measures as 190.
			realWidth = width_parent + addwidth;
		    widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, widthMode);
		}
		
		// Same rules as the width block, using the parent's real height and the top and bottom
		// insets.
		if (height != null) {
			if (height.lengthType == 1) {
				height_parent = height.value;
			} else if (height.lengthType == 2) {
				if(parentRS != null){
					height_parent = (int)((((Component)element.getParentElement().getView()).getRealHeight()
							- margin.top - margin.bottom
							- parentPadding.top - parentPadding.bottom
							- parentBorder.top - parentBorder.bottom)
								* (height.value / 100.0));
				}
				else{
					height_parent = (int) (((Component)element.getParentElement().getView()).getRealHeight() * (height.value / 100.0));
				}
			}
			realHeight = height_parent + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, widthMode);
		}
	    
	    // Super measures with the rewritten specs, so the view matches realWidth/realHeight on any
	    // styled axis.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	//触摸抬起时切换开关状态
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so even a disabled switch consumes touches. Because
		// super.onTouchEvent is not called, the button's own click toggling never runs and state
		// changes only here.
		boolean bol = true;
		if (!disable) {
			// Focus is requested on every action of the gesture, not only on release.
			requestFocus();
			requestFocusFromTouch();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				// On release the last focused element is passed to hideInput, and checkElment on
				// that same element decides whether to toggle; if it returns false, nothing
				// changes and no hooks fire.
				Element focusElement = (Element) element.ownerDocument
						.getLastFocusElement();
				((StyledDocument)element.ownerDocument).scriptExecutor
						.hideInput(focusElement);
				if (this.checked) {
					boolean bool = ((StyledDocument)element.ownerDocument).scriptExecutor
							.checkElment(focusElement);
					if (bool) {
						// The cached flag, attribute, background and checked state change
						// together, so applyStyle and later touches see one value.
						this.checked = false;
						element.setAttribute("value", "0");
						this.setBackgroundResource(R.drawable.switchoff);
						this.setChecked(false);
						//添加close事件
						element.onclose();
						//添加onchanged事件
						element.onchanged();
					}
				} else {
					boolean bool = ((StyledDocument)element.ownerDocument).scriptExecutor
							.checkElment(focusElement);
					if (bool) {
						this.checked = true;
						element.setAttribute("value", "1");
						this.setBackgroundResource(R.drawable.switchon);
						this.setChecked(true);
						//添加open事件
						element.onopen();
						//添加onchanged事件
						element.onchanged();
					}
				}
			}
				;
				break;
			}
		}
		return bol;
	}

	/**
	 * 释放对象所占资源
	 */
	@Override
	public void releaseResources() {
		// Only the size and inset fields are cleared; background, shadow and radii keep their
		// values.
		margin = null;
		padding = null;
		border = null;
		width = null;
		height = null;
	}

	@Override
	public Element getBoundElement() {
		return element;
	}
}
