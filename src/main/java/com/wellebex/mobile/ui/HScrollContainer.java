/*
 * Hosts child components in a horizontal scrolling strip bound to a document Element, styles
 * itself from that element's render state, and turns edge swipes into element events. bindElement
 * builds the inner horizontal Box, then applyStyle copies visibility, alignment, margins,
 * background, border and shadow into fields and into padding and layout params. onMeasure turns
 * the stored width and height into exact sizes, and draw paints the stored background and border
 * layers under the children. When the element's autoscroll attribute is true, an AutoScroller runs
 * on its own thread and touch handling is turned off; releaseResources stops that thread and waits
 * for it.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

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
import com.wellebex.mobile.util.AutoScroller;

/**
 * 横向滚动容器基类
 */
public class HScrollContainer extends HorizontalScrollView implements ComponentContainer {

	/**
	 * 输出日志标签TAG
	 */
	private static final String TAG = "HScrollContainer";
	
	/**
	 * 自动滚动线程
	 */
	private AutoScroller countThread;
	/**
	 * Thread running countThread; the two are set and cleared together in applyStyle,
	 * initComponent and releaseResources.
	 */
	private Thread autoscrollThread;

	/**
	 * Set by bindElement and cleared by unbindElement; styling, refresh and touch callbacks do
	 * nothing useful while it is null.
	 */
	protected Element element;

	/**
	 * 背景色、背景图
	 */
	protected Background background = null;
	protected Background9 background9 = null;

	/**
	 * 内边距
	 */
	protected Insets padding = null;

	/**
	 * 外边距
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);

	/**
	 * border信息
	 */
	protected Border border = null;

	/**
	 * border圆角信息
	 */
	protected float[][] borderRadii = null;
	
	/**
	 * 盒子投影信息
	 */
	protected Shadow boxShadow = null;
	
	/**
	 * font
	 */
	protected Font font = null;
	
	/**
	 * 字体颜色
	 */
	protected HexColor fontColor = null;
	
	/**
	 * 容器宽度
	 */
	protected Length width = null;
	
	/**
	 * 容器高度
	 */
	protected Length height = null;
	
	/**
	 * 实际显示宽度
	 */
	protected int realWidth = 0;

	/**
	 * 实际显示高度
	 */
	protected int realHeight = 0;
	
	/**
	 * Inner horizontal Box holding every added component; addComponent and containComponent use it
	 * without a null check.
	 */
	protected Box contentView;
	
	/**
	 * 水平对齐方式
	 */
	protected int align = -1;

	/**
	 * 垂直对齐方式
	 */
	protected int valign = -1;
	
	/**
	 * 显示模式
	 */
	protected int visibility = 1;
	
	//计算是否左右移动标记变量
	private float downPos = 0.0f;
	//左右移动标记变量
	private boolean scrollFlag = true;
	//是否自动滚动
	private boolean autoscroll = false;
	
	/**
	 * 消息处理器
	 */
	private Handler handler = null;
	
	/**
	 * 阴影额外占用的宽高
	 */
	private int addwidth = 0, addheight = 0;
	

	/**
	 * The handler is used to post refresh tasks and is handed to the inner Box and the
	 * AutoScroller.
	 */
	public HScrollContainer(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setBackgroundColor(0x00000000);
	}
	
	/**
	 * 获得组件实际显示宽度
	 * @return int
	 */
	@Override
	public int getRealWidth() {
		// Set by onMeasure, so it stays 0 until the first measure pass.
		return realWidth;
	}

	/**
	 * 获得组件实际显示高度
	 * @return int
	 */
	@Override
	public int getRealHeight() {
		return realHeight;
	}
	
	/**
	 * Null before initComponent and after destroyComponent or unbindElement.
	 */
	public Box getContentView() {
		return contentView;
	}
	
	@Override
	public void initComponent(Context ctx) {
		// Boolean.parseBoolean gives true only for "true" in any case, so a missing or other value
		// turns autoscroll off and stops a running scroller here without waiting for its thread.
		if (element != null) {
			String attr = element.getAttribute("autoscroll");
			if (Boolean.parseBoolean(attr)) {
				autoscroll = true;
			} else {
				autoscroll = false;
				if (countThread != null) {
					countThread.stop();
					countThread = null;
					autoscrollThread = null;
				}
			}
		} 
		// Called from both bindElement and applyStyle, so the content box is built only once.
		// After destroyComponent it is built again.
		if (contentView == null) {
			contentView = new Box(ctx, handler);
			contentView.setOrientation(LinearLayout.HORIZONTAL);
			addView(contentView);
			// Wraps content in both directions; onMeasure replaces these with exact sizes when a
			// width or height style is set.
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void destroyComponent() {
		// After this, the next initComponent call builds a new content box.
		if (contentView != null) {
			contentView.removeAllViews();
			contentView.releaseResources();
			removeView(contentView);
		}
		contentView = null;
	}
	
	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			// The refresh runs later on the handler's thread; nothing is posted when there is no
			// handler or no element.
			handler.post(new ScrollContainerRefreshTask(this));
		}
	}
	
	@Override
	public void bindElement(Element elem) {
		// The order matters: the content box and autoscroll flag come first, styles next, and
		// onload fires only after styling is applied.
		element = elem;
		element.bindView(this);
		
		initComponent(this.getContext());
		applyStyle();
		element.onload();
	}
	
	@Override
	public void unbindElement() {
		// releaseResources below also stops the scroller thread and clears the margin and size
		// styles.
		element = null;
		if (contentView != null) {
			contentView.unbindElement();
		}
		releaseResources();
		removeAllViews();
		removeAllViewsInLayout();
		contentView = null;
	}

	@Override
	public void addComponent(Component obj) {
		// contentView must already exist, so call this after bindElement and before
		// destroyComponent.
		contentView.addView((View)obj);
	}
	
	@Override
	public void addComponent(Component obj, int index) {
		// The index is a position among the content box's children, not among this view's.
		contentView.addView((View)obj, index);
	}
	
	@Override
	public void applyStyle() {
		if (element != null) {
			initComponent(this.getContext());
			// The null check starts at most one scroller. It stays in place until releaseResources
			// clears it or autoscroll is turned off.
			if (autoscroll && countThread == null) {
				// AutoScroller is both started directly and run as the body of a new thread.
				countThread = new AutoScroller(this, handler);
				countThread.start();
				autoscrollThread = new Thread(countThread);
				autoscrollThread.start();
			}
			// Refreshed before the state is read so the values below reflect the element's current
			// styles.
			element.refreshRenderState();
			// Layout params of LinearLayout type also get gravity and margins and pass alignment
			// to the content box; in the other branch only visibility, drawing data and padding
			// are applied, and align, valign and margin keep their old values.
			if (this.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.getLayoutParams();
				RenderState state = element.getRenderState();
				visibility = state.getVisibility();
				align = state.getAlign();
				valign = state.getVAlign();
				width = state.getWidth();
				height = state.getHeight();
				padding = state.getPaddingInsets();
				margin = state.getMarginInsets();
				font = state.getFont();
				fontColor = state.getColor();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				
				// Any visibility value other than 1 uses GONE, so the view takes no space.
				if (visibility == 1) {
					this.setVisibility(VISIBLE);
				} else {
					this.setVisibility(GONE);
				}
				// The masks 0x70 and 0x07 match Gravity's vertical and horizontal masks, so each
				// alignment replaces one axis and keeps the other; for example TOP|LEFT with align
				// 1 becomes TOP|CENTER_HORIZONTAL. Values outside 0 to 2, such as the default -1,
				// leave that axis untouched.
				int _gravity = param.gravity;
				if (align == 0) {
					_gravity = (_gravity & 0x70) | Gravity.LEFT;
				} else if (align == 1) {
					_gravity = (_gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					_gravity = (_gravity & 0x70) | Gravity.RIGHT;
				}
				if (valign == 0) {
					_gravity = (_gravity & 0x07) | Gravity.TOP;
				} else if (valign == 1) {
					_gravity = (_gravity & 0x07) | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					_gravity = (_gravity & 0x07) | Gravity.BOTTOM;
				}
				param.gravity = _gravity;

				// Reset first so that a removed shadow no longer enlarges the size computed in
				// onMeasure.
				addwidth = 0;
				addheight = 0;
				int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
				if (padding != null) {
					paddingLeft = padding.left;
					paddingTop = padding.top;
					paddingRight = padding.right;
					paddingBottom = padding.bottom;
				}
				if (border != null) {
					paddingLeft += border.insets.left;
					paddingTop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;
				}
				if (boxShadow != null) {
					// Half the shadow radius plus the offset is added only on the side the shadow
					// moves toward; radius 8, dx 2, dy -6 gives top 10 and right 6, so addwidth 6
					// and addheight 10. A zero offset on an axis adds nothing on that axis.
					float radium = boxShadow.getRadius() / 2;
					if (radium > 0) {
						float dx = boxShadow.getOffsetX();
						float dy = boxShadow.getOffsetY();
						
						int top = 0, right = 0, bottom = 0, left = 0;
						//Y轴方向
						if (dy > 0) {
							if (radium + dy > 0) {
								top = 0;
								bottom = Math.round(radium + dy);
							}
						} else if (dy == 0.0f) {
							top = 0;
							bottom = 0;
						} else {
							top = radium - dy > 0 ? Math.round(radium - dy) : 0;
							bottom = 0;
						}
						
						//X轴方向
						if (dx > 0) {
							if (radium + dx > 0) {
								right = Math.round(radium + dx);
								left = 0;
							}
						} else if (dx == 0.0f) {
							right = 0;
							left = 0;
						} else {
							left = radium - dx > 0 ? Math.round(radium - dx) : 0;
							right = 0;
						}
						addwidth = left + right;
						addheight = top + bottom;
						paddingLeft += left;
						paddingTop += top;
						paddingRight += right;
						paddingBottom += bottom;
					}
				}
				// Padding is the style padding plus border widths plus shadow extents, so children
				// start inside the border and shadow.
				this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				
				if (margin != null) {
					param.leftMargin = margin.left ;
					param.topMargin = margin.top;
					param.rightMargin = margin.right;
					param.bottomMargin = margin.bottom;
				}
				// The content box aligns its children the same way but styles itself without an
				// element.
				contentView.align = align;
				contentView.valign = valign;
				contentView.applyStyleWithoutElement();
				// Released only after every value has been copied into fields.
				state.release();
			} else {
				RenderState state = element.getRenderState();
				visibility = state.getVisibility();
				width = state.getWidth();
				height = state.getHeight();
				font = state.getFont();
				fontColor = state.getColor();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				padding = state.getPaddingInsets();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				
				if (visibility == 1) {
					this.setVisibility(VISIBLE);
				} else {
					this.setVisibility(GONE);
				}
				addwidth = 0;
				addheight = 0;
				int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
				if (padding != null) {
					paddingLeft = padding.left;
					paddingTop = padding.top;
					paddingRight = padding.right;
					paddingBottom = padding.bottom;
				}
				if (border != null) {
					paddingLeft += border.insets.left;
					paddingTop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;
				}
				// Same shadow extent calculation as in the branch above.
				if (boxShadow != null) {
					float radium = boxShadow.getRadius() / 2;
					if (radium > 0) {
						float dx = boxShadow.getOffsetX();
						float dy = boxShadow.getOffsetY();
						
						int top = 0, right = 0, bottom = 0, left = 0;
						//Y轴方向
						if (dy > 0) {
							if (radium + dy > 0) {
								top = 0;
								bottom = Math.round(radium + dy);
							}
						} else if (dy == 0.0f) {
							top = 0;
							bottom = 0;
						} else {
							top = radium - dy > 0 ? Math.round(radium - dy) : 0;
							bottom = 0;
						}
						
						//X轴方向
						if (dx > 0) {
							if (radium + dx > 0) {
								right = Math.round(radium + dx);
								left = 0;
							}
						} else if (dx == 0.0f) {
							right = 0;
							left = 0;
						} else {
							left = radium - dx > 0 ? Math.round(radium - dx) : 0;
							right = 0;
						}
						addwidth = left + right;
						addheight = top + bottom;
						paddingLeft += left;
						paddingTop += top;
						paddingRight += right;
						paddingBottom += bottom;
					}
				}
				this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				state.release();
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// Autoscroll mode never intercepts; otherwise the down position is recorded for
		// onTouchEvent, and interception is left to the base class only when the content is wider
		// than the view.
		if (!autoscroll) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downPos = ev.getX() ;
			}
			if (this.getMeasuredWidth() < this.computeHorizontalScrollRange()) {
				ret = super.onInterceptTouchEvent(ev);
			}
		}
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class scrolls first, then a move at an edge checks the drag distance: at the
		// right end a drag more than 50 pixels left of downPos fires onright, at the left end one
		// more than 50 pixels right fires onleft. With downPos 100, a move to x 160 at the left
		// end fires onleft. scrollFlag limits this to once per gesture until up or cancel.
		boolean ret = true;
		if (!autoscroll && element != null) {
			super.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (scrollFlag) {
					if (this.getScrollX() + this.getWidth() >= computeHorizontalScrollRange() && this.getScrollX() > 0) {
						if (event.getX() < downPos - 50) {
							element.onright();
							scrollFlag = false;
						}
						break;
					} else if (this.getScrollX() <= 0) {
						if (event.getX() > downPos + 50) {
							element.onleft();
							scrollFlag = false;
						}
						break;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				scrollFlag = true;
			default:
				break;
			}
			// When the content fits and the element has no onleft attribute, false is returned;
			// when it scrolls, false is also returned if the last step moved more sideways than
			// vertically or the view is scrolled to its right end.
			if (this.getMeasuredWidth() >= computeHorizontalScrollRange()) {
				if (null == element.getAttribute("onleft")) {
					ret = false;
				}
			} else {
				if (event.getHistorySize() < 1) {
					// 无历史点时直接消费该事件
					ret = true;
				} else if (Math.abs(event.getX() 
						- event.getHistoricalX(event.getHistorySize()-1)) 
						> Math.abs(event.getY() 
						- event.getHistoricalY(event.getHistorySize()-1))) {
					ret = false;
				} else if (this.getMeasuredWidth() + this.computeHorizontalScrollOffset() >= this.computeHorizontalScrollRange()) {
					ret = false;
				}
			}
		} else {
			// Autoscroll mode or an unbound view does not scroll and returns false.
			ret = false;
		}

		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Mode of the EXACTLY constant is EXACTLY, so every spec rebuilt below is exact.
		int measure = View.MeasureSpec.getMode(View.MeasureSpec.EXACTLY);
		int getWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int getHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		realWidth = getWidth;
		realHeight = getHeight;
		Insets parentpadding = null;
		Insets parentborder = null;
		StyledSheetRenderState state = null;
		// Parent padding and border are read only for a non-"hsml" element that has a parent
		// element.
		if (element != null && !"hsml".equals(element.nodeName)
				&& element.getParentElement() != null) {
			state = element.getParentElement().getRenderState();
			parentpadding = state.getPaddingInsets();
			parentborder = state.getBorder().insets;
		}
		if (width != null) {
			// 2: 百分比宽度
			if (width.lengthType == 2) {
				Component comp = (Component) element.getParentElement().getView();
				if (state != null) {
					// Percentage of the parent's inner width: parent 400, margins 10 and 10,
					// parent padding 5 and 5, no border, 50% gives (400-30)*0.5 = 185.
					getWidth = (int) Math.round((comp.getRealWidth() - margin.left - margin.right
						- parentpadding.left - parentpadding.right
						- parentborder.left - parentborder.right)
						* (width.value / 100.0));
				} else {
					getWidth = (int) Math.round(comp.getRealWidth() * (width.value / 100.0));
				}
			}
			// Type 1 uses the value as is, other types keep the computed or offered width, then
			// the shadow extent is added outside it.
			realWidth = width.lengthType == 1 ? width.value : getWidth;
			realWidth += addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, measure);
		} else if (state != null) {
			Component comp = (Component) element.getParentElement().getView();
			realWidth = comp.getRealWidth() + addwidth - margin.left - margin.right - parentpadding.left - parentpadding.right - parentborder.left - parentborder.right;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, measure);
		}	
		// Height has no parent fallback; without a height style the offered size is kept.
		if (height != null) {
			// 2: 百分比高度
			if (height.lengthType == 2) {
				Component comp = (Component) element.getParentElement().getView();
				if (state != null) {
					getHeight = (int) Math.round((comp.getRealHeight() - margin.top - margin.bottom 
						- parentpadding.top - parentpadding.bottom
						- parentborder.top - parentborder.bottom)
						* (height.value/100.0));
				} else {
					getHeight = (int) Math.round(comp.getRealHeight() * (height.value/100.0));							
				}
			}
			realHeight = height.lengthType == 1 ? height.value : getHeight;
			realHeight += addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, measure);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void draw(Canvas canvas) {
		// View.draw is not called, so only these layers, drawn in this order, appear beneath the
		// children.
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
		this.dispatchDraw(canvas);
	}
	
	@Override
	public void releaseResources() {
		// Background, nine-patch, radii and shadow are kept; only the fields below are cleared.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		// The scroller is told to stop and then joined so its thread has ended before the
		// references are dropped; an interrupt ends the wait early and is ignored.
		if (countThread != null && autoscrollThread != null) {
			countThread.stop();
			try {
				autoscrollThread.join();
			} catch (InterruptedException e) {
			}
			countThread = null;
			autoscrollThread = null;
		}
	}
	
	@Override
	public void removeComponent(Component obj) {
		// Ignored when there is no content box.
		if (contentView != null) {
			contentView.removeView((View)obj);
		}	
	}

	@Override
	public void removeAllComponent() {
		if (contentView != null) {
			contentView.removeAllViews();
		}
	}

	@Override
	public boolean containComponent(Component obj) {
		// Only direct children of the content box are found; indexOfChild returns -1 otherwise.
		int index = contentView.indexOfChild((View)obj);
		return index >= 0;
	}

	@Override
	public Element getBoundElement() {
		// Null when no element is bound.
		return element;
	}
	
}
