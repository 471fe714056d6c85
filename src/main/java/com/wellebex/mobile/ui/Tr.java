/*
 * Presents one DOM element as an Android table row. bindElement stores the element and then calls
 * applyStyle. applyStyle copies the element's render state into the fields and turns padding,
 * border insets and box-shadow extents into the view's padding. onMeasure turns the stored width
 * and height lengths into exact measure specs and adds the shadow extents to them. draw paints the
 * nine-patch, background and border through DrawUtil before the children. Children added here are
 * registered with the owner document when their render position is 1 or 2.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableRow;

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

/**
 * @description Tr的view(android tablerow视图)
 */
public class Tr extends TableRow implements ComponentContainer {
	private static final String TAG = "Tr";
	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets so the percentage math in onMeasure has margins to subtract even when
	 * applyStyle takes the FrameLayout branch, which never assigns margin.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float borderRadii[][] = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Size from the last onMeasure, shadow extents included; getRealWidth/getRealHeight expose it,
	 * and onMeasure reads the parent view's values for percentage lengths.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * -1 means no alignment; applyStyle maps 0, 1 and 2 to left, center and right (top, center and
	 * bottom for valign).
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 shows the row; any other value makes it GONE.
	 */
	protected int visibility = 1;
	protected Handler handler = null;
	/**
	 * Extra pixels reserved for the box shadow, set in applyStyle and added to the measured size
	 * in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	public Tr(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// A transparent view background leaves only what draw paints through DrawUtil.
		this.setBackgroundColor(Color.TRANSPARENT);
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
	public void initComponent(Context context) {
	}

	@Override
	public void destroyComponent() {
	}

	@Override
	public void updateComponent() {
		// Posts only while both a handler and a bound element exist; the refresh then runs later
		// on the handler's thread.
		if (handler != null && element != null) {
			handler.post(new TrRefreshTask(this));
		}
	}

	@Override
	public void bindElement(Element e) {
		element = e;
		// The view is bound before styling, and onload runs only after applyStyle has set padding
		// and visibility.
		element.bindView(this);
		initComponent(getContext());
		applyStyle();
		element.onload();
	}

	@Override
	public void unbindElement() {
		// Drops the element, clears the style fields and then detaches every child.
		element = null;
		releaseResources();
		removeAllViews();
		removeAllViewsInLayout();
	}

	@Override
	public void addComponent(Component c) {
		addView((View) c);
		Element e = c.getBoundElement();
		if (e != null) {
			// A missing render state gives -1, so that child is not registered.
			int position = e.getRenderState() == null ? -1 : e.getRenderState()
					.getPosition();
			// Only children whose render position is 1 or 2 are registered with the owner
			// document. The indexed overload below registers the same way.
			if (position == 1
					|| position == 2) {
				e.ownerDocument.addCompDetails(new ComponentDetails(c));
			}
		}
	}

	@Override
	public void addComponent(Component c, int index) {
		addView((View) c, index);
		Element e = c.getBoundElement();
		if (e != null) {
			int position = e.getRenderState() == null ? -1 : e.getRenderState()
					.getPosition();
			if (position == 1 || position == 2) {
				e.ownerDocument.addCompDetails(new ComponentDetails(c));
			}
		}
	}

	@Override
	public void applyStyle() {
		if (this.element != null) {
			element.refreshRenderState();
			// Under a FrameLayout parent the existing layout params are kept and align, valign and
			// margin are not read; otherwise the row gets MATCH_PARENT params and its gravity is
			// set from align and valign.
			if (this.getParent() != null
					&& this.getParent() instanceof FrameLayout) {
				RenderState style = element.getRenderState();
				visibility = style.getVisibility();
				width = style.getWidth();
				height = style.getHeight();
				font = style.getFont();
				fontColor = style.getColor();
				background = style.getBackground();
				background9 = style.getBackground9();
				border = style.getBorder();
				padding = style.getPaddingInsets();
				borderRadii = style.getBorderRadius();
				boxShadow = style.getBoxShadow();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// Padding per side is style padding plus border inset plus shadow extent,
				// recomputed from zero on every call.
				int l = 0, t = 0, r = 0, b = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					l += padding.left;
					t += padding.top;
					r += padding.right;
					b += padding.bottom;
				}
				if (border != null) {
					l += border.insets.left;
					t += border.insets.top;
					r += border.insets.right;
					b += border.insets.bottom;
				}
				if (boxShadow != null) {
					// The shadow extent is half the radius plus the offset, reserved only on the
					// side the offset points to. For example, radius 8 and offsetY 3 give addb =
					// round(4 + 3) = 7 and addt = 0, while offsetY -3 gives addt = 7; a zero
					// offset reserves nothing on that axis.
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = (float) boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int addl = 0, addt = 0, addr = 0, addb = 0;
						if (offsetY > 0) {
							if ((radius + offsetY) > 0) {
								addt = 0;
								addb = Math.round(radius + offsetY);
							}
						} else if (offsetY == 0) {
							addt = 0;
							addb = 0;
						} else {
							if ((radius - offsetY) > 0) {
								addt = Math.round(radius - offsetY);
								addb = 0;
							}
						}
						if (offsetX > 0) {
							if ((radius + offsetX) > 0) {
								addl = 0;
								addr = Math.round(radius + offsetX);
							}
						} else if (offsetX == 0) {
							addl = 0;
							addr = 0;
						} else {
							if (radius - offsetX > 0) {
								addl = Math.round(radius - offsetX);
								addr = 0;
							}
						}
						addwidth = addl + addr;
						addheight = addt + addb;
						l += addl;
						t += addt;
						r += addr;
						b += addb;
					}
				}
				// The shadow extents are part of the padding, so children are laid out inside the
				// shadow area.
				this.setPadding(l, t, r, b);
				//用完释放
				style.release();
			} else {
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				this.setLayoutParams(params);
				RenderState style = element.getRenderState();
				visibility = style.getVisibility();
				align = style.getAlign();
				valign = style.getVAlign();
				width = style.getWidth();
				height = style.getHeight();
				padding = style.getPaddingInsets();
				margin = style.getMarginInsets();
				font = style.getFont();
				fontColor = style.getColor();
				background = style.getBackground();
				background9 = style.getBackground9();
				border = style.getBorder();
				borderRadii = style.getBorderRadius();
				boxShadow = style.getBoxShadow();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				int gravity = params.gravity;
				// 0x70 is the vertical gravity mask, so masking with it clears only the horizontal
				// bits before the new horizontal value is OR-ed in.
				if (align == 0) {
					gravity &= 0x70;
					gravity |= Gravity.LEFT;
				} else if (align == 1) {
					gravity &= 0x70;
					gravity |= Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity &= 0x70;
					gravity |= Gravity.RIGHT;
				}
				if (valign == 0) {
					// 0x7 is the horizontal gravity mask, so masking with it keeps the horizontal
					// choice and clears the vertical bits before the new vertical value is added.
					gravity &= 0x7;
					gravity |= Gravity.TOP;
				} else if (valign == 1) {
					gravity &= 0x7;
					gravity |= Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity &= 0x7;
					gravity |= Gravity.BOTTOM;
				}
				setGravity(gravity);
				int l = 0, t = 0, r = 0, b = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					l += padding.left;
					t += padding.top;
					r += padding.right;
					b += padding.bottom;
				}
				if (border != null) {
					l += border.insets.left;
					t += border.insets.top;
					r += border.insets.right;
					b += border.insets.bottom;
				}
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = (float) boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int addl = 0, addt = 0, addr = 0, addb = 0;
						if (offsetY > 0) {
							if ((radius + offsetY) > 0) {
								addt = 0;
								addb = Math.round(radius + offsetY);
							}
						} else if (offsetY == 0) {
							addt = 0;
							addb = 0;
						} else {
							if ((radius - offsetY) > 0) {
								addt = Math.round(radius - offsetY);
								addb = 0;
							}
						}
						if (offsetX > 0) {
							if ((radius + offsetX) > 0) {
								addl = 0;
								addr = Math.round(radius + offsetX);
							}
						} else if (offsetX == 0) {
							addl = 0;
							addr = 0;
						} else {
							if (radius - offsetX > 0) {
								addl = Math.round(radius - offsetX);
								addr = 0;
							}
						}
						addwidth = addl + addr;
						addheight = addt + addb;
						l += addl;
						t += addt;
						r += addr;
						b += addb;
					}
				}
				this.setPadding(l, t, r, b);
				//用完释放
				style.release();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode applied to EXACTLY returns EXACTLY, so every spec rebuilt below is exact.
		int MeasureSpecMode = MeasureSpec
				.getMode(MeasureSpec.EXACTLY);
		int width_s = MeasureSpec.getSize(widthMeasureSpec);
		int height_s = MeasureSpec.getSize(heightMeasureSpec);
		// With no width or height style, the incoming sizes pass through unchanged and only
		// realWidth and realHeight record them.
		realWidth = width_s;
		realHeight = height_s;
		int w = width_s + addwidth;
		int h = height_s + addheight;
		
		StyledSheetRenderState parentRenderState = null;
		Insets parentPadding = null;
		Insets parentBordert = null;
		// Parent padding and border are read only when a parent element exists; they are
		// subtracted below from the parent's real size.
		if (element != null && element.getParentElement() != null) {
			parentRenderState = element.getParentElement().getRenderState();
			parentPadding = parentRenderState.getPaddingInsets();
			parentBordert = parentRenderState.getBorder().insets;
		}
		if (this.width != null) {
			// lengthType 2 is a percentage of the parent's real size minus this row's margins and
			// the parent's padding and border. For example, parent width 400, margins 0, parent
			// padding 10 and 10 and border 0 give (400 - 20) * 50 / 100 = 190 for 50%.
			if (this.width.lengthType == 2) {
				Component cparent = (Component) element.getParentElement()
						.getView();
				if (parentRenderState != null) {
					w = (int) Math.round((cparent.getRealWidth() 
							- margin.left - margin.right
							- parentPadding.left - parentPadding.right 
							- parentBordert.left - parentBordert.right) 
							* (this.width.value / 100.0));
				} else {
					w = (int) Math.round(cparent.getRealWidth()
							* (this.width.value / 100.0));
				}
			}
			// lengthType 1 takes the value as pixels.
			if (this.width.lengthType == 1) {
				w = this.width.value;
			}
			// The shadow extent is added on top, so the box keeps its styled size and the shadow
			// gets extra room.
			w += addwidth;
			realWidth = w;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					w, MeasureSpecMode);
		}
		if (this.height != null) {
			// Same percentage rule as the width, using the parent's real height and the vertical
			// margins, padding and border.
			if (this.height.lengthType == 2) {
				Component cparent = (Component) element.getParentElement()
						.getView();
				if (parentRenderState != null) {
					h=(int) Math.round((cparent.getRealHeight()
							- margin.top - margin.bottom
							- parentPadding.top - parentPadding.bottom
							- parentBordert.top - parentBordert.bottom) 
							* (this.height.value / 100.0));
				} else {
					h=(int) Math.round(cparent.getRealHeight()
							* (this.height.value / 100.0));
				}
			}
			if (this.height.lengthType == 1) {
				h = this.height.value;
			}
			h += addheight;
			realHeight = h;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					h, MeasureSpecMode);
		}
		// 调用父类onMeasure方法，内部作了其它工作
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
   	@Override
	public void draw(Canvas canvas) {
		// Paints the nine-patch, background and border in that order, each with the corner radii
		// and shadow, then draws the children on top. super.draw is not called, so View's own
		// background drawing is skipped.
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
		dispatchDraw(canvas);
	}

	@Override
	public void releaseResources() {
		// Only these style fields are cleared; background, background9, borderRadii and boxShadow
		// keep their values.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}
	
	@Override
	public void removeComponent(Component c) {
		removeView((View) c);
	}

	@Override
	public void removeAllComponent() {
		removeAllViews();
	}

	@Override
	public boolean containComponent(Component c) {
		// indexOfChild is -1 for a view that is not a direct child.
		int index = indexOfChild((View) c);
		if (index >= 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public Element getBoundElement() {
		return element;
	}
}
