/*
 * Renders one HSML element as an Android box view. bindElement attaches an Element, builds the
 * inner HsmlBox that holds child components, copies the element's render state into style fields
 * through applyStyle, then fires the element's onload. applyStyle turns padding, border and
 * box-shadow extents into view padding. When the parent is not a FrameLayout it also sets
 * LinearLayout margins and gravity. onMeasure then sizes the box from the stored width and height,
 * reading the parent component's real size for percentage lengths, and draw paints the styled look
 * before the children. Child components are added to and removed from contentView, not the box
 * itself.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.AppStarter;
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
 * 这是一个自定义的简单的组件。用于只是HSML中最普通的Div。
 * 持有HsmlBox对象用于进行子组件的管理。
 */
public class CBox extends FrameLayout implements ComponentContainer 
{
	private static final String TAG = "CBox";
	
	/** Cbox对应的Element对象 */
	public Element element;
	/** 该CBox装载内容的容器 */
	public HsmlBox contentView;
	/**
	 * Style values copied from the element's render state by applyStyle and read by onMeasure and
	 * draw.
	 */
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets so percent sizing can read margin before a style has set it;
	 * releaseResources sets it to null.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;

	protected Font font = null;
	protected HexColor fontColor = null;
	
	/**
	 * onMeasure reads lengthType 1 as an absolute size and lengthType 2 as a percentage of the
	 * parent; null leaves the size to the incoming spec, except that width then fills a known
	 * parent.
	 */
	protected Length width = null;
	protected Length height = null;
	
	/** 设置的显示的实际宽度 */
	protected int realWidth = 0;
	/** 设置的显示的实际高度 */
	protected int realHeight = 0;

	/**
	 * Stay -1 until applyStyle's non-FrameLayout branch sets them; 0, 1 and 2 pick start, centre
	 * and end gravity, and any other value leaves gravity unchanged.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * applyStyle maps 1 to VISIBLE and any other value to GONE, so a hidden box takes no layout
	 * space.
	 */
	protected int visibility = 1;

	/**
	 * Passed to the HsmlBox and used by updateComponent; when it is null, updateComponent queues
	 * nothing.
	 */
	private Handler handler = null;
	private GestureOverlayView gestureOverlayView;
	/** 手势样式的抽屉 */
	SlidingDrawer sDrawer;//抽屉 
	/** 手势抽屉的控制按钮（移动的图标按钮） */
	ImageView sDrawerHandler;
	
	public CBox(Context context,Handler handler){
		super(context);
		this.handler = handler;
		this.setBackgroundColor(Color.TRANSPARENT);
		
	}
	
	/**
	 * Size last computed in onMeasure, shadow extents included; child boxes read it from their
	 * parent view to resolve percentage sizes.
	 */
	public int getRealWidth() {
		return realWidth;
	}
	                                                               
	public int getRealHeight() {
		return realHeight;
	}

	public void initComponent(Context context) {
		
		// Runs once. destroyComponent sets contentView to null, which lets a later call rebuild
		// it.
		if (contentView == null) {
			contentView = new HsmlBox(context,handler);
			addView(contentView);
			
			//初始化抽屉式手势滑动
			if( AppConfig.sharingEnabled && this ==AppStarter.controller.rootPanel){
			LayoutInflater.from(context).inflate(R.layout.slidedraw, this, true); 
			sDrawer=(SlidingDrawer)findViewById(R.id.slidingdraw); 
			sDrawerHandler=(ImageView)findViewById(R.id.handle);  
			gestureOverlayView=(GestureOverlayView)findViewById(R.id.content);
			initGestureDrawer();
			}
		
		}
		
	}
	
	/**
	 * 初始化滑动抽屉等控制
	 */
	public void initGestureDrawer(){
		// Needs sDrawer and gestureOverlayView from initComponent's inflate; each listener is
		// given this box.
		sDrawer.setOnDrawerOpenListener(new CBoxDrawerOpenListener(this)); 
		sDrawer.setOnDrawerCloseListener(new CBoxDrawerCloseListener(this)); 
		gestureOverlayView.addOnGesturePerformedListener(new CBoxGestureListener(this));
	}
	
	/**
	 * Leaves the element and style fields alone, unlike unbindElement.
	 */
	public void destroyComponent() {
		if (contentView != null) {
			contentView.releaseResources();
			removeView(contentView);
		}
		contentView = null;
	}

	/**
	 * Posts the refresh to the handler so it runs on the handler's thread rather than inside this
	 * call.
	 */
	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new CBoxRefresher(this));
		}
	}

	/**
	 * Order matters: bindView links the element to this view before initComponent builds
	 * contentView and applyStyle reads the render state, and onload fires only once the box is
	 * styled.
	 */
	public void bindElement(Element e) {
		this.element = e;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	/**
	 * Fires onunload before dropping the element, unbinds the child tree, then clears style fields
	 * and every child view, including any gesture drawer.
	 */
	public void unbindElement() {
		if (element != null)
			element.onunload();
		element = null;
		// 清除下级组件
		if (contentView != null) {
			contentView.unbindElement();
			contentView = null;
		}
		releaseResources();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}

	/**
	 * Children go into contentView, so initComponent must have run first.
	 */
	public void addComponent(Component c) {
		contentView.addView((View) c);
	}
	
	public void addComponent(Component c,int index){
		contentView.addView((View) c, index);
	}

	public void applyStyle() {
		if (this.element != null) {
			this.element.refreshRenderState();
			
			// Inside a FrameLayout parent only padding and visibility are applied; margin, align
			// and layout params are left as they are.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState state = this.element.getRenderState();
				visibility = state.getVisibility();
				
				this.width = state.getWidth();

				this.height = state.getHeight();
				this.font = state.getFont();
				this.fontColor = state.getColor();
				this.background = state.getBackground();
				background9 = state.getBackground9();
				this.border =  state.getBorder();
				padding = state.getPaddingInsets();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				
				// Reset so that a shadow removed since the last call no longer enlarges the box.
				addwidth = 0;
				addheight = 0;
				// 为组件设置边距
				int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;

				if (padding != null) {
					paddingLeft += padding.left;
					paddingTop += padding.top;
					paddingRight += padding.right;
					paddingBottom += padding.bottom;

				}
				if (border != null) {
					paddingLeft += border.insets.left;
					paddingTop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;

				}
				// The shadow reserves half its radius plus its offset on the side it falls toward
				// and nothing on the opposite side; a zero offset reserves nothing on that axis.
				// Example: radius 8, offsetX -2 and offsetY 3 give a half radius of 4. Bottom is
				// round(7)=7 and left is round(6)=6, so addwidth is 6 and addheight is 7.
				if(boxShadow!=null){
					float radius = boxShadow.getRadius() / 2;
					if(radius>0){
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int left = 0, top = 0, right = 0, buttom = 0;
						if(offsetY>0){
							buttom = radius + offsetY > 0 ? Math.round(radius + offsetY) : 0;
						}else if(offsetY!=0){
							top = radius -offsetY > 0 ? Math.round(radius - offsetY) : 0;
						}
							
						if(offsetX>0){
							right = radius + offsetX > 0 ? Math.round(radius + offsetX) : 0;
						}else if(offsetX!=0){
							left = radius -offsetX > 0 ? Math.round(radius - offsetX) : 0;
						}
						
						addwidth = left + right;
						addheight = top + buttom;
						
						paddingLeft += left;
						paddingTop += top;
						paddingRight += right;
						paddingBottom += buttom;
					}
						
				}
				
				setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				// Released only after its values are copied into fields.
				state.release();
			} else {
				// Any existing params are replaced by fresh wrap-content LinearLayout params,
				// which carry the gravity and margins computed below.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				

				this.setLayoutParams(param);
				RenderState state = this.element.getRenderState();
				visibility = state.getVisibility();
				
				align = state.getAlign() ;
				valign = state.getVAlign() ;
				
				this.width = state.getWidth();
				this.height = state.getHeight();


				padding = state.getPaddingInsets();
				margin = state.getMarginInsets();
				this.font = state.getFont();
				this.fontColor = state.getColor();
				this.background = state.getBackground();
				background9 = state.getBackground9();
				this.border = state.getBorder();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				// 设置align值
				int gravity = param.gravity; 
				
				if (align == 0) {
					gravity = (gravity & 0x70) | Gravity.LEFT ;
				}else if (align == 1) {
					gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				}else if (align == 2) {
					gravity = (gravity & 0x70) | Gravity.RIGHT;
				}
				
				if (valign == 0) {
					gravity = (gravity & 0x07) | Gravity.TOP;
				}else if (valign == 1) {
					gravity = (gravity & 0x07) | Gravity.CENTER_VERTICAL ;
				}else if (valign == 2) {
					gravity = (gravity & 0x07) | Gravity.BOTTOM ;
				}
				
				param.gravity = gravity;
				
				// 为组件设置边距
				addwidth = 0;
				addheight = 0;

				int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;

				if (padding != null) {
					paddingLeft += padding.left;
					paddingTop += padding.top;
					paddingRight += padding.right;
					paddingBottom += padding.bottom;

				}
				if (border != null) {
					paddingLeft += border.insets.left;
					paddingTop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;

				}
				
				// Same shadow reservation as in the FrameLayout branch.
				if(boxShadow!=null){
					float radius = boxShadow.getRadius() / 2;
					if(radius>0){
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int left = 0, top = 0, right = 0, buttom = 0;
						if(offsetY>0){
							buttom = radius + offsetY > 0 ? Math.round(radius + offsetY) : 0;
						}else if(offsetY!=0){
							top = radius -offsetY > 0 ? Math.round(radius - offsetY) : 0;
						}
							
						if(offsetX>0){
							right = radius + offsetX > 0 ? Math.round(radius + offsetX) : 0;
						}else if(offsetX!=0){
							left = radius -offsetX > 0 ? Math.round(radius - offsetX) : 0;
						}
						
						addwidth = left + right;
						addheight = top + buttom;
						
						paddingLeft += left;
						paddingTop += top;
						paddingRight += right;
						paddingBottom += buttom;
					}
						
				}
					
				
				setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

				// With a null margin the new params keep their default zero margins.
				if (margin != null) {
					param.leftMargin = margin.left;
					param.topMargin = margin.top;
					param.rightMargin = margin.right;
					param.bottomMargin = margin.bottom;

				}
				
				state.release();
			}
			
			
		}
	}
	/**
	 * Returning false lets every touch pass on to the children instead of being taken by this box.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
	/**
	 * Shadow extents set by applyStyle and added to the size in onMeasure, so the shadow padding
	 * does not eat into the content area.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	/**
	 * Every size set here is forced to EXACTLY; the incoming spec is kept only where no rule below
	 * applies.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽高都按EXACTLY模式重新生成测量规格
		int specWidth = android.view.View.MeasureSpec.getMode(android.view.View.MeasureSpec.EXACTLY);
		int measuredWidth = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
		StyledSheetRenderState parentState = null;
		Insets pd = null;
		Insets bd = null;
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		// The root hsml element and any element without a parent skip the parent insets. For them
		// a percentage is a plain fraction of the parent size, and a missing width keeps the
		// incoming spec.
		if (element != null && !"hsml".equals(element.nodeName) ) {
			if(element.getParentElement()!=null){
			parentState= element.getParentElement()
					.getRenderState();
			pd = parentState.getPaddingInsets();
			bd = parentState.getBorder().insets;
			}
		} 	
		
		// Example for lengthType 2 at 50%: a parent real width of 400, margins of 10 each, parent
		// padding of 5 each and border of 1 each give (400-20-10-2)*0.5 = 184, plus addwidth.
		if (width != null) {
			int realw = measuredWidth;
			if (width.lengthType == 1) {
				realw = width.value;
			} else if (width.lengthType == 2) {

			
				Component cpent = (Component) element.getParentElement()
				.getView();
				if(parentState!=null){
					realw = (int) Math.round((cpent
							.getRealWidth() - margin.left - margin.right - pd.left - pd.right - bd.left-bd.right)
							* (width.value / 100.0));
					
					}else{
				realw = (int) Math.round(cpent
						.getRealWidth()
						* (width.value / 100.0));
					}
				
			}
			realWidth = realw + addwidth;
			widthMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(realWidth, specWidth);
			
		}else{
			if(parentState!=null){
				Component cpent = (Component) element.getParentElement()
				.getView();
				realWidth = cpent
				.getRealWidth()+addwidth - margin.left - margin.right - pd.left - pd.right - bd.left-bd.right;
				widthMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(realWidth, specWidth);
			}
			
		}
		// Height has no fill case: with no height style the incoming height spec is passed on
		// unchanged.
		if (height != null) {
			int realh = measuredHeight;
			if (height.lengthType == 1) {
				realh = height.value;
			} else if (height.lengthType == 2) {
				Component cpent = (Component) element.getParentElement()
						.getView();
				if(parentState!=null){
						realh = (int) Math.round((cpent
							.getRealHeight() - margin.top - margin.bottom - pd.top - pd.bottom - bd.top-bd.bottom)
							* (height.value / 100.0));
						
					}else{
				realh = (int) Math.round(cpent
						.getRealHeight()
						* (height.value / 100.0));
					}
				
			}
			realHeight = realh + addheight;
			heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(realHeight, specWidth);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Paints the nine-patch background, then the plain background, then the border, all through
	 * DrawUtil, and draws the children last so they sit on top.
	 */
	public void draw(Canvas canvas){
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
		this.dispatchDraw(canvas);
	}
	
	/**
	 * Clears the element and most style references; background, background9, borderRadii and
	 * boxShadow keep their values.
	 */
	public void releaseResources() {
	
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		element = null;
	}

	@Override
	public void removeComponent(Component c) {
		if (contentView != null)
			contentView.removeView((View) c);
	}

	@Override
	public void removeAllComponent() {
		if (contentView != null)
			contentView.removeAllViews();
	}

	/**
	 * Requires contentView to exist; true only when c is a direct child of it.
	 */
	@Override
	public boolean containComponent(Component c) {
		int index = contentView.indexOfChild((View) c);
		if(index < 0)
			return false;
		else
			return true;
		
	}

	public Element getBoundElement() {
		return element;
	}
}
