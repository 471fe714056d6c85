/*
 * Lays out a bound element's child components as an Android TableLayout, styled from the element's
 * render state. It draws its own nine-patch image, fill and border before the children.
 * bindElement registers the view, runs applyStyle, then fires the element's load hook. applyStyle
 * turns padding, border and shadow overhang into view padding and records the overhang for
 * onMeasure. onMeasure resolves absolute or percentage sizes against the parent component's real
 * size; with no width style, it fills the parent's inner width. addComponent attaches child views
 * and reports children whose position is 1 or 2 to the owner document.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.ComponentDetails;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;

public class Table extends TableLayout implements ComponentContainer {

	@SuppressWarnings("unused")
	private static final String TAG = "Table";
	
	/** 绑定的元素 */
	protected Element element;
	/** 背景色 */
	protected Background background = null;
	/** 九宫格图 */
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
	/** 字体 */
	protected Font font = null;
	/** 字体颜色 */
	protected HexColor fontColor = null;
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
	
	/**
	 * Supplied by the creator; updateComponent posts refresh tasks to it and does nothing while it
	 * is null.
	 */
	protected Handler handler = null;
	
	/**
	 * Shadow overhang on each axis, reset on every applyStyle call; onMeasure adds it to styled
	 * sizes and to the fill-parent width.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	/**
	 * A transparent colour leaves the DrawUtil calls in draw as the visible decoration; drawing
	 * caches are enabled for children.
	 */
	public Table(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.setBackgroundColor(0);
		setChildrenDrawingCacheEnabled(true);
	}
	
	
	@Override
	public int getRealWidth(){
		return realWidth;
	}
	
	@Override
	public int getRealHeight(){
		return realHeight;
	}
	
	/**
	 * 初始化组件内部变量
	 * @param context 上下文
	 */
	@Override
	public void initComponent(Context context){

	}
	
	/**
	 * 组件销毁方法<br>
	 */
	@Override
	public void destroyComponent() {	
	}
	
	@Override
	public void updateComponent() {
		// Refresh is posted to the handler's thread, and only while both a handler and a bound
		// element exist.
		if(handler != null && element != null) {
			handler.post(new TableRefreshTask(this));
		}
	}
	
	/**
	 * 绑定元素，初始化组件并应用样式<br>
	 * 
	 * @param element 元素
	 */
	@Override
	public void bindElement(Element element) {
		// The element is stored before applyStyle, which does nothing while it is null; the load
		// hook fires after styling.
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}
	
	/**
	 * 解绑元素，释放资源并移除所有子视图<br>
	 */
	@Override
	public void unbindElement() {
		//与绑定元素脱离
		element = null;
		// Styling fields are cleared first, then every child view is removed with both removal
		// calls.
		releaseResources();
		
		removeAllViews();
		removeAllViewsInLayout();
	}
	
	@Override
	public void addComponent(Component component) {
		// The view is attached before its render state is checked, so every component is added.
		// Only those whose position is 1 or 2 are also passed to addCompDetails; a null render
		// state counts as -1 and is skipped.
		addView((View)component);
		Element e = component.getBoundElement();
		if(e != null){
			int rstype = -1;
			if(e.getRenderState() == null){
				rstype = -1;
			}else {
				rstype = e.getRenderState().getPosition();
			}
			if(rstype == 1 || rstype == 2){
				e.ownerDocument.addCompDetails(new ComponentDetails(component));
			}
		}
	}
	
	@Override
	public void addComponent(Component component, int position) {
		// Like addComponent(Component), this overload registers ComponentDetails for
		// positioned elements.
		addView((View) component, position);
		Element e = component.getBoundElement();
		// The given position is the child index passed to addView; the registration rule matches
		// the one-argument version.
		if(e != null && e.getRenderState() != null){
			int rstype = e.getRenderState().getPosition();
			if(rstype == 1 || rstype == 2){
				e.ownerDocument.addCompDetails(new ComponentDetails(component));
			}
		}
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
			// The render state is refreshed first, so attribute changes on the element show up in
			// the values read below.
			element.refreshRenderState();

			// Inside a FrameLayout, only size, visibility, font and decoration are read; alignment
			// and margin apply only in the other branch.
			if(this.getParent() != null && this.getParent() instanceof FrameLayout){
				RenderState rs = element.getRenderState();
				
				//读取基本属性
				visibility = rs.getVisibility();
				width = rs.getWidth();
				height = rs.getHeight();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				padding = rs.getPaddingInsets();
				borderRadii = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				//应用基本属性到控件
				if(visibility == 1) this.setVisibility(View.VISIBLE);
				else this.setVisibility(View.GONE);
				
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
				
				rs.release();
			}
			else{
				// New params are built on every call, so earlier gravity and margins are replaced.
				TableLayout.LayoutParams layParam = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				borderRadii = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				
				//应用基本属性到控件
				if(visibility == 1) this.setVisibility(View.VISIBLE);
				else this.setVisibility(View.GONE);
				// 计算横向与纵向布局方式
				int gravity = layParam.gravity;
				// 0x70 keeps the vertical bits while a horizontal alignment is set, and 0x07 keeps
				// the horizontal bits for a vertical one; values outside 0–2 leave that axis
				// unchanged.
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
				layParam.gravity = gravity;
				
				// The gravity is also set on the table itself, so it places the table's children
				// as well as the table inside its parent.
				this.setGravity(gravity);
				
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
	
					// For example, a radius of 8 gives 4, and offsetX -3 gives round(4-(-3)) = 7
					// on the left; a zero offset adds nothing on that axis.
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
				
				if(margin != null){
					layParam.leftMargin = margin.left;
					layParam.topMargin = margin.top;
					layParam.rightMargin = margin.right;
					layParam.bottomMargin = margin.bottom;
				}
				// The render state is released only after every value has been copied into fields
				// and params.
				rs.release();
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so each rebuilt spec, height included, is
		// exact.
		int widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);

	    int noSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
	    int noSpecHeight = MeasureSpec.getSize(heightMeasureSpec);
	    
	    realWidth = noSpecWidth;
	    realHeight = noSpecHeight;
	    
		// The starting size excludes addwidth/addheight; the overhang is added only where a size
		// is resolved below.
		int width_parent = realWidth;
		int height_parent = realHeight;
		
		Insets parentPadding = null;
		Insets parentBorder = null;
		StyledSheetRenderState parentRS = null;
		// An element named "hsml" is treated as having no parent render state, so it never takes
		// the inset-subtracting branches.
		if(element != null && !"hsml".equals(element.nodeName) && element.getParentElement() != null){
			parentRS = (StyledSheetRenderState)element.getParentElement().getRenderState();
			parentPadding = parentRS.getPaddingInsets();
			parentBorder = parentRS.getBorder().insets;
		}
		
		if (width != null) {
			if (width.lengthType == 1) {
				width_parent = width.value;
			} else if (width.lengthType == 2) {
				
				// Percentage of the parent's inner space, rounded rather than truncated. For
				// example, 50 with a parent width of 321, margins 10+10 and no parent padding or
				// border gives (321-20)*0.5 = 150.5, which rounds to 151.
				if(parentRS != null){
					width_parent = (int)Math.round((((Component)element.getParentElement().getView()).getRealWidth()
									- margin.left - margin.right
									- parentPadding.left - parentPadding.right
									- parentBorder.left - parentBorder.right) 
										* (width.value / 100.0));
				}
				else{
					width_parent =  (int) Math.round(((Component)element.getParentElement().getView()).getRealWidth() * (width.value / 100.0));
				}
			}
			realWidth = width_parent + addwidth;
		    widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, widthMode);
		} else {
			// With no width style but a parent render state, the table fills the parent's inner
			// width. For example, a parent width of 400, addwidth 0, margins 10+10 and parent
			// padding 5+5 give 400-20-10 = 370. Height has no such fallback.
			if(parentRS != null){
				width_parent = ((Component)element.getParentElement().getView()).getRealWidth() + addwidth
				- margin.left - margin.right
				- parentPadding.left - parentPadding.right
				- parentBorder.left - parentBorder.right;
				realWidth = width_parent;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, widthMode);
			}
		}

		if (height != null) {
			if (height.lengthType == 1) {
				height_parent = height.value;
			} else if (height.lengthType == 2) {
				if(parentRS != null){
					height_parent = (int)Math.round((((Component)element.getParentElement().getView()).getRealHeight()
									- margin.top - margin.bottom
									- parentPadding.top - parentPadding.bottom
									- parentBorder.top - parentBorder.bottom) 
										* (height.value / 100.0));
				}
				else{
					height_parent = (int) Math.round(((Component)element.getParentElement().getView()).getRealHeight() * (height.value / 100.0));
				}
			}
			// The shadow overhang is added after the styled or percentage height is resolved.
			realHeight = height_parent + addheight;
		    heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, widthMode);
		}
	    
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void draw(Canvas canvas) {
		 // Drawing order is nine-patch image, then fill, then border, then children on top.
		 // super.draw is not called, so the view's standard background and foreground are not
		 // drawn.
		 DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);		   
		 DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);		   
		 DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);		   
		   
		// 绘制各子元素
		dispatchDraw(canvas);
	}
	
	/**
	 * 释放对象所占资源
	 */
	@Override
	public void releaseResources() {
		// Clears the size, inset and font fields; background, shadow and radii stay, so draw can
		// still use them.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}


	@Override
	public void removeComponent(Component component) {
		removeView((View) component);
	}


	@Override
	public void removeAllComponent() {
		removeAllViews();
	}


	@Override
	public boolean containComponent(Component com) {
		// indexOfChild gives -1 for any view that is not a direct child, so components nested
		// deeper report false.
		return indexOfChild((View)com) >= 0? true: false;
	}


	@Override
	public Element getBoundElement() {
		return element;
	}
}
