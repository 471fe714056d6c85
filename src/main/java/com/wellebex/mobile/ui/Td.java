/*
 * A table-cell view that takes its look and size from a bound DOM element's render state.
 * bindElement stores the element, registers this view with it, applies the style and then calls
 * onload on the element. applyStyle copies style values into fields, sets padding, visibility and,
 * inside a table row, span, weight and gravity; onMeasure then reads those fields to force exact
 * sizes. draw paints the nine-patch background, plain background and border before the children.
 * updateComponent posts a refresh task to the handler instead of restyling directly.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
 * Table单元类
 */
public class Td extends LinearLayout implements ComponentContainer {

	private static final String TAG = "Td";

	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets so percentage sizing in onMeasure can read it before any style exists;
	 * only the table-row branch of applyStyle replaces it, and releaseResources sets it to null.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	/**
	 * Default width is the full parent width; applyStyle overwrites it from the render state.
	 */
	protected Length width = new Length("100%");
	protected Length height = null;
	/**
	 * Size worked out by the last onMeasure, returned by getRealWidth for children that size
	 * themselves by percentage.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int align = -1;
	protected int valign = -1;
	protected int visibility = 1;
	protected Handler handler = null;
	/**
	 * Extra width and height reserved for the box shadow; recomputed by each applyStyle and added
	 * to the measured size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	public Td(Context context, Handler handler) {
		super(context);
		this.handler = handler;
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
		if (handler != null && element != null) {
			// Restyling runs later on the handler's thread. Nothing is posted when there is no
			// handler or no bound element.
			handler.post(new TdRefreshTask(this));
		}
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		// The element must know its view before applyStyle runs, and onload fires only after the
		// style is in place.
		this.element.bindView(this);
		initComponent(this.getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		this.element = null;
		// Dropping width, height and margin means a later onMeasure skips both size overrides.
		this.releaseResources();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}

	@Override
	public void addComponent(Component component) {
		this.addView((View) component);
		Element element = component.getBoundElement();
		if (element != null) {
			int position;
			// With no render state the child is never registered. The indexed addComponent
			// registers the same way.
			if (element.getRenderState() == null) {
				position = -1;
			} else {
				position = element.getRenderState().getPosition();
			}
			// 绝对或固定定位的组件需登记到文档
			if (position == 1 || position == 2) {
				ComponentDetails cd = new ComponentDetails(component);
				element.ownerDocument.addCompDetails(cd);
			}
		}
	}

	@Override
	public void addComponent(Component component, int index) {
		this.addView((View) component, index);
		Element element = component.getBoundElement();
		if (element != null && element.getRenderState() != null) {
			int position = element.getRenderState().getPosition();
			// 绝对或固定定位的组件需登记到文档
			if (position == 1 || position == 2) {
				element.ownerDocument.addCompDetails(new ComponentDetails(component));
			}
		}
	}

	@Override
	public void applyStyle() {
		float radius;
		float xd, yd;
		// x, y, tempWidth and tempHeight stay zero unless a shadow with a positive radius sets
		// them.
		int x = 0, y = 0;
		int tempWidth = 0;
		int tempHeight = 0;
		if (element != null) {
			element.refreshRenderState();
			// Inside a FrameLayout the cell keeps its existing layout params, alignment and
			// margin, and a hidden cell is GONE. Inside a table row a hidden cell is INVISIBLE, so
			// it still takes up its space.
			if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
				RenderState rs = element.getRenderState();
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
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				addwidth = 0;
				addheight = 0;
				int paddingLeft = 0;
				int paddingTop = 0;
				int paddingRight = 0;
				int paddingBottom = 0;
				if (padding != null) {
					paddingLeft = padding.left;
					paddingTop = padding.top;
					paddingRight = padding.right;
					paddingBottom = padding.bottom;
				}
				if (border != null) {
					paddingLeft = paddingLeft + border.insets.left;
					paddingTop = paddingTop + border.insets.top;
					paddingRight = paddingRight + border.insets.right;
					paddingBottom = paddingBottom + border.insets.bottom;
				}
				if (boxShadow != null) {// 阴影偏移一侧增加额外的内边距
					// Half the shadow radius plus the offset goes on the side the shadow falls
					// toward. Example: radius 8 and offsetY 3 give 4 + 3 = 7 extra bottom padding;
					// offsetX -2 gives 4 + 2 = 6 extra left padding, so addwidth is 6 and
					// addheight is 7. A zero offset adds nothing on that axis.
					radius = boxShadow.getRadius() / 2;
					if (radius > 0) {
						xd = boxShadow.getOffsetX();
						yd = boxShadow.getOffsetY();
						if (yd > 0) {
							if ((radius + yd) > 0) {
								tempHeight = Math.round(radius + yd);
							} else {
								tempHeight = 0;
							}
						} else if (yd != 0) {
							if ((radius - yd) > 0) {
								y = Math.round(radius - yd);
							} else {
								y = 0;
							}
						}
						if (xd > 0) {
							if ((radius + xd) > 0) {
								tempWidth = Math.round(radius + xd);
							} else {
								tempWidth = 0;
							}
						} else if (xd != 0) {
							if ((radius - xd) > 0) {
								x = Math.round(radius - xd);
							} else {
								x = 0;
							}
						}
						addwidth = x + tempWidth;
						addheight = y + tempHeight;
						paddingLeft = x + paddingLeft;
						paddingTop = y + paddingTop;
						paddingRight = tempWidth + paddingRight;
						paddingBottom = tempHeight + paddingBottom;
					}
				}
				this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				// The render state is released only after every value has been read from it.
				rs.release();
			} else {
				// Each cell fills the row's height and gets weight 1, so spare row width is shared
				// out by weight among weighted cells.
				TableRow.LayoutParams tblrl = new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				if (element.getAttribute("colspan") != null) {
					// A colspan that is not an integer is ignored and the default span is kept.
					try {
						tblrl.span = Integer.valueOf(element.getAttribute("colspan"));
					} catch (NumberFormatException e) {
					}
				}
				// The weight is set whether or not a colspan is present.
				tblrl.weight = 1;
				this.setLayoutParams(tblrl);
				RenderState rs = element.getRenderState();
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
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.INVISIBLE);
				}
				// Mask 0x70 keeps the vertical gravity bits and mask 0x07 keeps the horizontal
				// ones, so each setting changes only its own axis. Example: align 2 with valign 1
				// gives RIGHT with CENTER_VERTICAL. Values outside 0 to 2 leave that axis as taken
				// from the layout params.
				int gravity = tblrl.gravity;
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
				this.setGravity(gravity);
				addwidth = 0;
				addheight = 0;
				int paddingLeft = 0;
				int paddingTop = 0;
				int paddingRight = 0;
				int paddingBottom = 0;
				if (padding != null) {
					paddingLeft = padding.left;
					paddingTop = padding.top;
					paddingRight = padding.right;
					paddingBottom = padding.bottom;
				}
				if (border != null) {
					paddingLeft = paddingLeft + border.insets.left;
					paddingTop = paddingTop + border.insets.top;
					paddingRight = paddingRight + border.insets.right;
					paddingBottom = paddingBottom + border.insets.bottom;
				}
				if (boxShadow != null) {// 阴影偏移一侧增加额外的内边距
					radius = boxShadow.getRadius() / 2;
					if (radius > 0) {
						xd = boxShadow.getOffsetX();
						yd = boxShadow.getOffsetY();
						if (yd > 0) {
							if ((radius + yd) > 0) {
								tempHeight = Math.round(radius + yd);
							} else {
								tempHeight = 0;
							}
						} else if (yd != 0) {
							if ((radius - yd) > 0) {
								y = Math.round(radius - yd);
							} else {
								y = 0;
							}
						}
						if (xd > 0) {
							if ((radius + xd) > 0) {
								tempWidth = Math.round(radius + xd);
							} else {
								tempWidth = 0;
							}
						} else if (xd != 0) {
							if ((radius - xd) > 0) {
								x = Math.round(radius - xd);
							} else {
								x = 0;
							}
						}
						addwidth = x + tempWidth;
						addheight = y + tempHeight;
						paddingLeft = x + paddingLeft;
						paddingTop = y + paddingTop;
						paddingRight = tempWidth + paddingRight;
						paddingBottom = tempHeight + paddingBottom;
					}
				}
				this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				rs.release();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so every spec rebuilt below forces an exact
		// size on the children.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		// Without a width or height style, the incoming size is reported unchanged.
		realWidth = wSize;
		realHeight = hSize;
		wSize = wSize + addwidth;
		hSize = hSize + addheight;
		StyledSheetRenderState paprs = null;
		Insets parpd = null;
		Insets parbd = null;
		// The parent's padding and border are needed only to take them off a percentage size.
		if (element != null && element.getParentElement() != null) {
			paprs = element.getParentElement().getRenderState();
			parpd = paprs.getPaddingInsets();
			parbd = paprs.getBorder().insets;
		}
		if (width != null) {
			// A type-2 length is a percentage of the parent's real size, less this cell's margins
			// and the parent's padding and border. Example: parent width 400, no margins, padding
			// 10 on each side and border 1 on each side give (400 - 22) × 50% = 189.
			if (width.lengthType == 2) {
				Component pc = (Component) (element.getParentElement().getView());
				if (paprs != null) {// div父元素宽度定位必须减去其他已知宽度
					wSize = (int) Math.round((pc.getRealWidth() - margin.left - margin.right - parpd.left
							- parpd.right - parbd.left - parbd.right) * (width.value / 100.0));
				} else {
					wSize = (int) Math.round(pc.getRealWidth() * (width.value / 100.0));
				}
			}
			// A type-1 length is used as its value directly; otherwise wSize is used. The shadow
			// allowance is added on top in both cases.
			realWidth = ((width.lengthType == 1) ? width.value : wSize) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}
		if (height != null) {
			if (height.lengthType == 2) {
				Component pc = (Component) (element.getParentElement().getView());
				if (paprs != null) {// div父元素高度定位必须减去其他已知高度
					hSize = (int) Math.round((pc.getRealHeight() - margin.top - margin.bottom - parpd.top
							- parpd.bottom - parbd.top - parbd.bottom) * (height.value / 100.0));
				} else {
					hSize = (int) Math.round(pc.getRealHeight() * (height.value / 100.0));
				}
			}
			realHeight = ((height.lengthType == 1) ? height.value : hSize) + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}
		// The base LinearLayout measures the children against the rebuilt exact specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void draw(Canvas canvas) {
		// Decorations are painted in a fixed order, nine-patch first, then the plain background,
		// then the border. dispatchDraw comes last so children paint over them.
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
		this.dispatchDraw(canvas);
	}

	@Override
	public void releaseResources() {
		// Background, nine-patch, corner radii and shadow are kept, so draw can still paint them
		// after release.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	@Override
	public void removeComponent(Component cmp) {
		this.removeView((View) cmp);
	}

	@Override
	public void removeAllComponent() {
		this.removeAllViews();
	}

	@Override
	public boolean containComponent(Component cmp) {
		// Only direct children are checked.
		if (this.indexOfChild((View) cmp) >= 0) {
			return true;
		}
		return false;
	}

	@Override
	public Element getBoundElement() {
		return this.element;
	}
}
