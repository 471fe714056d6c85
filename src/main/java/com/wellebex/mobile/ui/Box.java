/*
 * Lays out child components from the style of a bound DOM element, and replaces LinearLayout's own
 * measure and layout passes. bindElement stores the element and then calls applyStyle, which
 * copies the render state into fields, folds padding, border widths and box-shadow extents into
 * the view padding, and turns align and valign into a gravity. onMeasure sizes the box from fixed
 * or percentage lengths against the parent view's real size, then measureVertical or
 * measureHorizontal sums the children into mTotalLength. layoutVertical and layoutHorizontal read
 * mTotalLength and mGravity to place children; the vertical pass also packs left and right floats
 * into rows and applies relative offsets. Children with render-state position 1 are skipped in
 * layout and reported to the owner document as ComponentDetails; position 2 children are reported
 * after they are placed.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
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

import java.util.ArrayList;
import java.util.List;

public class Box extends LinearLayout implements ComponentContainer {

	private static final String TAG = "Box";
	
	/**
	 * Null until bindElement runs, and cleared again by unbindElement and releaseResources;
	 * updateComponent and applyStyle do nothing while it is null.
	 */
	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets instead of null because onMeasure subtracts margin.left and
	 * margin.right directly; only the non-FrameLayout branch of applyStyle replaces it.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	/**
	 * Passed unchanged to every DrawUtil call in draw, along with boxShadow.
	 */
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Size chosen by the last onMeasure, shadow extents included; child boxes read it through
	 * getRealWidth and getRealHeight to resolve their own percentage sizes.
	 */
	protected int realWidth = 0, realHeight = 0;
	/**
	 * A value of -1 means unset; 0, 1 and 2 select left, center or right (align) and top, center
	 * or bottom (valign) in the gravity code.
	 */
	protected int align = -1, valign = -1;
	/**
	 * Only the value 1 makes the view visible; applyStyle turns any other value into View.GONE.
	 */
	protected int visibility = 1;
	/**
	 * Extra width and height taken up by the box shadow; applyStyle computes them and onMeasure
	 * adds them to the resolved size.
	 */
	public int addwidth = 0, addheight = 0;

	/**
	 * Target for BoxRefreshTask posts; when it is null, updateComponent does nothing.
	 */
	private Handler handler = null;
	/**
	 * Layout reads this value, not the gravity LinearLayout keeps.
	 */
	public int mGravity = Gravity.TOP | Gravity.LEFT;

	/**
	 * Vertical orientation is the default here, so onMeasure and onLayout take the vertical paths
	 * until someone calls setOrientation.
	 */
	public Box(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setBackgroundColor(Color.TRANSPARENT);
		setOrientation(LinearLayout.VERTICAL);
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
		releaseResources();
	}

	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			// The restyle is posted, not run inline, so it happens later on the handler's thread;
			// it is skipped entirely when no element is bound.
			handler.post(new BoxRefreshTask(this));
		}
	}

	@Override
	public void bindElement(Element element) {
		// The element has to be stored before applyStyle runs, since applyStyle does nothing
		// without it; onload fires last, after the style is already on the view.
		this.element = element;
		this.element.bindView(this);
		this.initComponent(getContext());
		this.applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		// releaseResources also clears element, and then every child view is detached, so the box
		// holds no children and no bound state afterwards.
		this.element = null;
		this.releaseResources();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}

	@Override
	public void addComponent(Component component) {
		// Callers must pass a Component that is also a View, or the cast throws
		// ClassCastException.
		addView((View) component);
	}

	@Override
	public void addComponent(Component component, int index) {
		addView((View) component, index);
	}

	/**
	 * Replaces the layout params with fill-parent params of the same family as the current ones
	 * (LinearLayout or FrameLayout), then folds align and valign into a gravity. Example with
	 * align 1 and valign 0: the start value is -1, so -1 & 0x70 | CENTER_HORIZONTAL gives 0x71,
	 * then 0x71 & 0x07 | TOP gives 0x31, which is TOP|CENTER_HORIZONTAL.
	 */
	public void applyStyleWithoutElement() {
		if (this.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.setLayoutParams(params);
			int tempgravity = params.gravity;
			if (align == 0) {
				// 0x70 is the vertical gravity mask, so the vertical bits survive and only the
				// horizontal bits are replaced; the valign branches use 0x07 the other way round.
				tempgravity = tempgravity & 0x70;
				tempgravity |= Gravity.LEFT;
			} else if (align == 1) {
				tempgravity = tempgravity & 0x70;
				tempgravity |= Gravity.CENTER_HORIZONTAL;
			} else if (align == 2) {
				tempgravity = tempgravity & 0x70;
				tempgravity |= Gravity.RIGHT;
			}

			if (valign == 0) {
				tempgravity = tempgravity & 0x07;
				tempgravity |= Gravity.TOP;
			} else if (valign == 1) {
				tempgravity = tempgravity & 0x07;
				tempgravity |= Gravity.CENTER_VERTICAL;
			} else if (valign == 2) {
				tempgravity = tempgravity & 0x07;
				tempgravity |= Gravity.BOTTOM;
			}

			// When both align and valign are unset, the new params keep their default gravity and
			// mGravity keeps its current value.
			if (align != -1 || valign != -1) {
				params.gravity = tempgravity;
				this.setGravity(tempgravity);
				mGravity = tempgravity;
			}
		} else {
			// The new params are FrameLayout params whenever the current ones are not LinearLayout
			// params, and that includes the case where there are no params yet.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.setLayoutParams(params);
			int tempgravity = params.gravity;
			if (align == 0) {
				tempgravity &= 0x70;
				tempgravity |= Gravity.LEFT;
			} else if (align == 1) {
				tempgravity &= 0x70;
				tempgravity |= Gravity.CENTER_HORIZONTAL;
			} else if (align == 2) {
				tempgravity &= 0x70;
				tempgravity |= Gravity.RIGHT;
			}

			if (valign == 0) {
				tempgravity &= 0x07;
				tempgravity |= Gravity.TOP;
			} else if (valign == 1) {
				tempgravity &= 0x07;
				tempgravity |= Gravity.CENTER_VERTICAL;
			} else if (valign == 2) {
				tempgravity &= 0x07;
				tempgravity |= Gravity.BOTTOM;
			}

			if (align != -1 || valign != -1) {
				params.gravity = tempgravity;
				this.setGravity(tempgravity);
				mGravity = tempgravity;
			}
		}
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			if (this.getParent() != null
					&& this.getParent() instanceof FrameLayout) {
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

				if (visibility == 1)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);

				// The view padding is the sum of the style padding, the border widths and the
				// shadow extents, so that content stays inside the drawn border and shadow.
				int pLeft, pTop, pRight, pBottom;
				if (padding != null) {
					pLeft = padding.left;
					pTop = padding.top;
					pRight = padding.right;
					pBottom = padding.bottom;
				} else {
					pLeft = pTop = pRight = pBottom = 0;
				}

				if (border != null) {
					pLeft += border.insets.left;
					pTop += border.insets.top;
					pRight += border.insets.right;
					pBottom += border.insets.bottom;
				}

				// Reset on every pass so that an earlier shadow does not inflate the size once the
				// shadow is gone.
				addwidth = 0;
				addheight = 0;
				if (boxShadow != null) {
					// Half the blur radius, plus the offset, spills past one side on each axis.
					// Example: radius 8, offsetY 3 and offsetX -2 give r = 4, _bottom = round(7) =
					// 7 and _left = round(6) = 6, so addwidth is 6 and addheight is 7. An axis
					// with zero offset adds nothing.
					float r = boxShadow.getRadius() / 2f;

					if (r > 0) {
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();

						int _top, _right, _bottom, _left;
						_top = _right = _bottom = _left = 0;

						if (y > 0) {
							if (r + y > 0)
								_bottom = Math.round(r + y);
						} else if (y != 0) {
							if (r - y > 0)
								_top = Math.round(r - y);
						}

						if (x > 0) {
							if (r + x > 0)
								_right = Math.round(r + x);
						} else if (x != 0) {
							if (r - x > 0)
								_left = Math.round(r - x);
						}

						addwidth = _left + _right;
						addheight = _top + _bottom;

						pTop += _top;
						pRight += _right;
						pBottom += _bottom;
						pLeft += _left;
					}
				}

				setPadding(pLeft, pTop, pRight, pBottom);
				state.release();
			} else {
				// These params replace whatever the parent set on every call; the margins are
				// written into them near the end of this branch.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);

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

				if (visibility == 1)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);
				// LinearLayout.LayoutParams start with gravity -1, so an unset axis keeps all of
				// its mask bits from -1.
				int tempgravity = params.gravity;
				if (align == 0)
					tempgravity = tempgravity & 0x70 | Gravity.LEFT;
				if (align == 1)
					tempgravity = tempgravity & 0x70 | Gravity.CENTER_HORIZONTAL;
				if (align == 2)
					tempgravity = tempgravity & 0x70 | Gravity.RIGHT;
				if (valign == 0)
					tempgravity = tempgravity & 0x07 | Gravity.TOP;
				if (valign == 1)
					tempgravity = tempgravity & 0x07
							| Gravity.CENTER_VERTICAL;
				if (valign == 2)
					tempgravity = tempgravity & 0x07 | Gravity.BOTTOM;
				// The params may keep -1 here. A parent Box treats a negative lp.gravity as unset
				// and uses its own gravity for this child instead.
				params.gravity = tempgravity;
				// When no alignment changed it, gravity is still -1 and falls back to Gravity.TOP.
				if (tempgravity == -1)
					tempgravity = Gravity.TOP;
				this.setGravity(tempgravity);
				mGravity = tempgravity;

				int pLeft, pTop, pRight, pBottom;
				if (padding != null) {
					pLeft = padding.left;
					pTop = padding.top;
					pRight = padding.right;
					pBottom = padding.bottom;
				} else {
					pLeft = pTop = pRight = pBottom = 0;
				}

				if (border != null) {
					pLeft += border.insets.left;
					pTop += border.insets.top;
					pRight += border.insets.right;
					pBottom += border.insets.bottom;
				}

				addwidth = 0;
				addheight = 0;
				if (boxShadow != null) {
					float r = boxShadow.getRadius() / 2f;

					if (r > 0) {
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();

						int _top, _right, _bottom, _left;
						_top = _right = _bottom = _left = 0;

						if (y > 0) {
							if (r + y > 0)
								_bottom = Math.round(r + y);
						} else if (y != 0) {
							if (r - y > 0)
								_top = Math.round(r - y);
						}

						if (x > 0) {
							if (r + x > 0)
								_right = Math.round(r + x);
						} else if (x != 0) {
							if (r - x > 0)
								_left = Math.round(r - x);
						}

						addwidth = _left + _right;
						addheight = _top + _bottom;

						pTop += _top;
						pRight += _right;
						pBottom += _bottom;
						pLeft += _left;
					}
				}

				setPadding(pLeft, pTop, pRight, pBottom);

				// When the state has no margin, the params keep their zero margins, but the margin
				// field itself becomes null.
				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}

				state.release();
			}
		}
	}

	/**
	 * Never intercepts, so touch events always go on to the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Returns false so the touch is not consumed here and goes back up to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Reading the mode of MeasureSpec.EXACTLY itself always yields EXACTLY, so every width or
		// height spec rebuilt below is exact whatever the incoming mode.
		int widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// By default the real size is the offered spec size; it is overwritten below when the
		// style gives a length or a parent box is known.
		realWidth = widthSize;
		realHeight = heightSize;
		StyledSheetRenderState state = null;
		Insets parentPadding = null;
		Insets parentBorder = null;
		// Parent insets are looked up only for a bound element that is not the hsml node and that
		// has a parent element; otherwise the percentage math uses the parent's whole real size.
		if (element != null && !"hsml".equals(element.nodeName)) {
			if (element.getParentElement() != null) {
				state = element.getParentElement().getRenderState();
				parentPadding = state.getPaddingInsets();
				parentBorder = state.getBorder().insets;
			}
		}
		// Length type 1 is taken as a pixel value. Example for type 2 at 50%: parent real width
		// 400, own margins 10+10, parent padding 5+5 and no parent border give (400-30) * 0.5 =
		// 185, plus addwidth.
		if (width != null) {
			// percentage width
			if (width.lengthType == 2) {
				Component paWidget = (Component) element.getParentElement()
						.getView();
				if (state != null)
					widthSize = (int) Math
							.round((paWidget.getRealWidth() - margin.left
									- margin.right - parentPadding.left
									- parentPadding.right - parentBorder.left - parentBorder.right)
									* (width.value / 100.0));
				else
					widthSize = (int) Math.round(paWidget.getRealWidth()
							* (width.value / 100.0));
			}

			// Any type other than 1 uses widthSize, which is the percentage result for type 2 and
			// the spec size otherwise; the shadow extent is added in every case.
			realWidth = (width.lengthType == 1 ? width.value
					: widthSize) + addwidth;

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth,
					widthMode);
		} else {
			// With no width style the box fills the parent's inner width: the parent real width
			// less its own margins, the parent padding and the parent border, plus the shadow
			// extent.
			if (state != null) {
				Component paWidget = (Component) element.getParentElement()
						.getView();
				widthSize = paWidget.getRealWidth() + addwidth - margin.left
						- margin.right - parentPadding.left
						- parentPadding.right - parentBorder.left - parentBorder.right;
				realWidth = widthSize;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
						widthMode);
			}
		}

		// Unlike width, an absent height leaves the incoming height spec untouched, so the
		// children's measure decides the height.
		if (height != null) {
			// percentage height
			if (height.lengthType == 2) {
				Component paWidget = (Component) element.getParentElement()
						.getView();
				if (state != null)
					heightSize = (int) Math
							.round((paWidget.getRealHeight() - margin.top
									- margin.bottom - parentPadding.top
									- parentPadding.bottom - parentBorder.top - parentBorder.bottom)
									* (height.value / 100.0));
				else
					heightSize = (int) Math.round(paWidget.getRealHeight()
							* (height.value / 100.0));
			}

			realHeight = (height.lengthType == 1 ? height.value
					: heightSize) + addheight;

			// widthMode is reused here, and it is always EXACTLY, so a styled height is always
			// measured as exact.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight,
					widthMode);
		}

		if (getOrientation() == VERTICAL)
			measureVertical(widthMeasureSpec, heightMeasureSpec);
		else if (getOrientation() == HORIZONTAL)
			measureHorizontal(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The position arguments are ignored; both layout passes read the box's own bounds through
		// getLeft, getTop and the rest.
		if (getOrientation() == VERTICAL)
			layoutVertical();
		else if (getOrientation() == HORIZONTAL)
			layoutHorizontal();

	}

	/**
	 * Walks from the parent's bound element up toward the StyledDocument. For each level it adds
	 * that view's left and top, and the gap between its right and bottom edges and the size of the
	 * next ancestor's view. The result holds the offset from the top-left of the outermost styled
	 * view, then the distance to its bottom-right. The gap is not added for the topmost level,
	 * because the walk stops once the next element is the document or null.
	 */
	public Point[] getVertexPoints() {
		ViewParent parent = this.getParent();
		int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
		if (parent instanceof Component) {
			Element temp = ((Component) parent).getBoundElement();
			while (true) {
				if (temp instanceof StyledDocument || temp == null)
					break;
				paddingLeft += temp.getView().getLeft();
				paddingTop += temp.getView().getTop();
				int right = temp.getView().getRight();
				int bottom = temp.getView().getBottom();
				temp = temp.getParentElement();
				if (temp instanceof StyledDocument || temp == null)
					break;
				paddingRight += temp.getView().getWidth() - right;
				paddingBottom += temp.getView().getHeight() - bottom;
			}
		}
		return new Point[] { new Point(paddingLeft, paddingTop),
				new Point(paddingRight, paddingBottom) };
	}

	/**
	 * Stacks children from currentY downward. Floats of type 1 are packed from the left inner edge
	 * and floats of type 2 from the right, and leftLineWidth and rightLineWidth record how much of
	 * the current row each side takes. Bottom holds the extra vertical offset of the current float
	 * row. Position 2 children are shifted by their offsets and then reported to the owner
	 * document with coordinates relative to the outermost styled view.
	 */
	private void layoutVertical() {
		final int paddingLeft = getPaddingLeft();

		int childLeft;

		final int paddingTop = getPaddingTop();
		float currentY = paddingTop;

		final int right = getRight();
		final int left = getLeft();
		final int bottom = getBottom();
		final int top = getTop();
		final int width = right - left;
		// x of the inner right edge, which right floats and right-gravity children align against.
		final int layoutMax = width - getPaddingRight();

		final int childWidth = width - paddingLeft - getPaddingRight();

		final int childHeight = bottom - top - getPaddingTop()
				- getPaddingBottom();

		final int count = getChildCount();

		// Example: box height 200, mTotalLength 100 and paddingTop 10 give 10 + (200-100)/2 = 60
		// for center. mTotalLength already includes both paddings from measureVertical, which is
		// why the bottom case adds paddingTop back.
		final int minus = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
		// Horizontal part of the box gravity, used for any child whose own lp.gravity is negative.
		final int ph = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		switch (minus) {
		case Gravity.CENTER_VERTICAL:
			currentY = paddingTop + (this.getBottom() - this.getTop() - mTotalLength) / 2;
			break;
		case Gravity.BOTTOM:
			currentY = this.getBottom() - this.getTop() + this.getPaddingTop()
					- mTotalLength;
			break;
		}

		// space used by left / right floats on the current line
		float leftLineWidth = 0f, rightLineWidth = 0f;
		// leftBottom and rightBottom are the bottoms of the latest float on each side and the max
		// values the lowest, all measured from currentY; preHeight is the previous float's full
		// height, and vspreHeight true means the next float starts a new row at its edge.
		float leftBottom = 0f, rightBottom = 0f;
		float leftMaxBottom = 0f, rightMaxBottom = 0f, Bottom = 0f;
		float preHeight = 0f;
		float lineWidth = 0f;
		boolean vspreHeight = true;

		// Floats in the current row for each side, newest last; the wrap loops pop them from the
		// end.
		List<View> leftFloatViews = new ArrayList<View>(5);
		List<View> rightFloatViews = new ArrayList<View>(5);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child == null) {
				continue;
			}

			// GONE children take no space and advance nothing.
			if (child.getVisibility() == GONE) {
				continue;
			}

			Component com = null;
			int position = -1;
			int childFloat = 0;
			RenderState state = null;
			Element bind = null;

			boolean isFloat = false;
			if (child instanceof Component) {
				com = (Component) child;
				bind = com.getBoundElement();
				if (bind != null) {
					state = bind.getRenderState();
					position = state.getPosition();
					// absolutely positioned children are laid out elsewhere
					if (position == 1)
						continue;
					// Float values 1 and 2 are the only ones treated as floats; any other value
					// lays the child out in normal flow.
					childFloat = state.getFloat();
					if (childFloat == 1 || childFloat == 2) {
						isFloat = true;
					}
				}
			}

			int childLeftWidth = child.getMeasuredWidth();
			int childLeftHeight = child.getMeasuredHeight();
			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
					.getLayoutParams();

			// A negative lp.gravity means the child set none, so the parent's horizontal gravity
			// is used.
			int gravity = lp.gravity;

			if (gravity < 0) {
				gravity = ph;
			}

			int minus2 = 0;
			// Only non-floats are aligned by gravity. Floats start at the left inner edge plus
			// their margin, and type 2 floats are later mirrored against layoutMax.
			if (isFloat == false) {
				minus2 = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				switch (minus2) {
				case Gravity.LEFT:
					childLeft = paddingLeft + lp.leftMargin;
					break;
				case Gravity.CENTER_HORIZONTAL:
					// Example: inner width 300, child 100, paddingLeft 10 and no margins give 10 +
					// 100 = 110.
					childLeft = paddingLeft + (childWidth - childLeftWidth)
							/ 2 + lp.leftMargin - lp.rightMargin;
					break;
				case Gravity.RIGHT:
					childLeft = layoutMax - childLeftWidth - lp.rightMargin;
					break;
				default:
					childLeft = paddingLeft + lp.leftMargin;
					break;
				}
			} else {
				childLeft = paddingLeft + lp.leftMargin;
			}

			int top2 = 0, left2 = 0;
			if (bind != null) {
				float childTotalWidth = lp.leftMargin + childLeftWidth
						+ lp.rightMargin;
				float childTotalHeight = lp.topMargin + childLeftHeight
						+ lp.bottomMargin;
				// left takes priority over right, and top over bottom. Type 1 lengths are pixels;
				// others are a percentage of the inner width or height, truncated to int by the
				// compound assignment. Example: left 10% of 305 gives 30, and right 20px gives
				// -20.
				if (position == 2) {
					Length temp_left = state.getLeft();
					Length temp_right = state.getRight();
					Length temp_top = state.getTop();
					Length temp_bottom = state.getBottom();
					if (temp_left != null) {
						if (temp_left.lengthType == 1)
							left2 += temp_left.value;
						else
							left2 += temp_left.value / 100.0 * childWidth;
					} else if (temp_right != null) {
						if (temp_right.lengthType == 1)
							left2 -= temp_right.value;
						else
							left2 -= temp_right.value / 100.0 * childWidth;
					}

					if (temp_top != null) {
						if (temp_top.lengthType == 1)
							top2 += temp_top.value;
						else
							top2 += temp_top.value / 100.0 * childHeight;
					} else if (temp_bottom != null) {
						if (temp_bottom.lengthType == 1)
							top2 -= temp_bottom.value;
						else
							top2 -= temp_bottom.value / 100.0 * childHeight;
					}
				}

				// When a left float would overflow the row, the row's left floats are walked from
				// newest to oldest and removed, giving back their widths, until the new one fits.
				// A removed float shorter than the one before it pushes Bottom down by the
				// difference. Reaching an empty row or a taller float can clear the row and set
				// vspreHeight.
				if (childFloat == 1) {
					if (width > 0
							&& (childTotalWidth + leftLineWidth + rightLineWidth > width)) {
						for (int j = leftFloatViews.size() - 1; j >= 0; j--) {
							View it = leftFloatViews.get(j);
							LinearLayout.LayoutParams itlp = (LinearLayout.LayoutParams) it
									.getLayoutParams();
							float view_height = it.getHeight()
									+ itlp.bottomMargin + itlp.topMargin;
							float view_width = it.getWidth() + itlp.rightMargin
									+ itlp.leftMargin;
							if (leftLineWidth - view_width + childTotalWidth
									+ rightLineWidth <= width) {
								if (view_height > preHeight) {
									if (Bottom + preHeight > leftMaxBottom) {
										leftFloatViews.clear();
										vspreHeight = true;
										break;
									}
									if (Bottom + preHeight >= view_height) {
										leftFloatViews.clear();
										vspreHeight = true;
									}
									break;
								}
								leftLineWidth -= view_width;
								if (view_height < preHeight)
									Bottom = preHeight - view_height + Bottom;
								leftFloatViews.remove(leftFloatViews.size() - 1);
								if (leftLineWidth == 0) {
									leftFloatViews.clear();
									vspreHeight = true;
									preHeight = view_height;
									break;
								}
							} else {
								leftFloatViews.remove(leftFloatViews.size() - 1);
								leftLineWidth -= view_width;
							}
							preHeight = view_height;
						}

						// A fresh row resets both widths and drops Bottom to the lowest left
						// float; otherwise the new float sits under the previous one, preHeight
						// lower.
						if (vspreHeight) {
							leftLineWidth = 0;
							rightLineWidth = 0;
							Bottom = leftMaxBottom;
							leftMaxBottom = 0;
						} else
							Bottom += preHeight;

						// If the left side already ends above the right side, right floats are
						// popped the same way so the new left float can move under them.
						if (leftBottom < rightBottom) {
							for (int j = rightFloatViews.size() - 1; j >= 0; j--) {
								View it = rightFloatViews.get(j);
								LinearLayout.LayoutParams itlp = (LinearLayout.LayoutParams) it
										.getLayoutParams();
								float view_height = it.getHeight()
										+ itlp.bottomMargin + itlp.topMargin;
								float view_width = it.getWidth()
										+ itlp.leftMargin + itlp.rightMargin;
								if (childTotalWidth + leftLineWidth
										+ rightLineWidth <= width) {
									if (view_height > preHeight) {
										if (Bottom + preHeight > rightMaxBottom) {
											rightFloatViews.clear();
											vspreHeight = true;
											break;
										}
										if (Bottom + preHeight >= view_height) {
											rightFloatViews.clear();
											vspreHeight = true;
										}
										break;
									}
									rightLineWidth -= view_width;
									if (view_height < preHeight)
										Bottom = preHeight - view_height + Bottom;
									rightFloatViews
											.remove(rightFloatViews.size() - 1);
									if (rightLineWidth == 0) {
										rightFloatViews.clear();
										vspreHeight = true;
										break;
									}
									preHeight = view_height;
								} else {
									rightFloatViews
											.remove(rightFloatViews.size() - 1);
									Bottom = rightMaxBottom;
									rightLineWidth -= view_width;
								}
							}
						}
					}
					// The first float of a row sits at the inner left edge; later ones follow
					// after leftLineWidth. Every float's top is currentY + Bottom + its top margin
					// + top2.
					if (vspreHeight) {
						setChildFrame(child, childLeft + left2,
								(int) (currentY + Bottom + lp.topMargin + top2),
								childLeftWidth, childLeftHeight);
						vspreHeight = false;
						leftLineWidth = childTotalWidth;
					} else {
						setChildFrame(child,
								(int) (childLeft + leftLineWidth + left2),
								(int) (currentY + Bottom + lp.topMargin + top2),
								childLeftWidth, childLeftHeight);
						leftLineWidth += childTotalWidth;
					}
					// The bottom and height of this float are kept so the next float can be
					// checked against them.
					leftBottom = Bottom + childTotalHeight;
					leftFloatViews.add(child);
					if (leftMaxBottom < leftBottom)
						leftMaxBottom = leftBottom;
					preHeight = childTotalHeight;
					if (lineWidth < childTotalWidth)
						lineWidth = childTotalWidth;
				} else if (childFloat == 2) {
					// Mirror image of the left-float wrap: the right floats are popped first, then
					// the left ones when the left side ends lower.
					if (width > 0
							&& (childTotalWidth + leftLineWidth + rightLineWidth > width)) {
						for (int j = rightFloatViews.size() - 1; j >= 0; j--) {
							View it = rightFloatViews.get(j);
							LinearLayout.LayoutParams itlp = (LinearLayout.LayoutParams) it
									.getLayoutParams();
							float view_height = it.getHeight()
									+ itlp.bottomMargin + itlp.topMargin;
							float view_width = it.getWidth() + itlp.leftMargin
									+ itlp.rightMargin;
							if (childTotalWidth + leftLineWidth
									+ rightLineWidth - view_width <= width) {
								if (view_height > preHeight) {
									if (Bottom + preHeight > rightMaxBottom) {
										rightFloatViews.clear();
										vspreHeight = true;
										break;
									}
									if (Bottom + preHeight >= view_height) {
										rightFloatViews.clear();
										vspreHeight = true;
									}
									break;
								}
								rightLineWidth -= view_width;
								if (view_height < preHeight)
									Bottom = preHeight - view_height + Bottom;
								rightFloatViews
										.remove(rightFloatViews.size() - 1);
								if (rightLineWidth == 0) {
									rightFloatViews.clear();
									vspreHeight = true;
									preHeight = view_height;
									break;
								}
							} else {
								rightFloatViews
										.remove(rightFloatViews.size() - 1);
								rightLineWidth -= view_width;
							}
							preHeight = view_height;
						}

						if (vspreHeight) {
							leftLineWidth = 0;
							rightLineWidth = 0;
							Bottom = rightMaxBottom;
							rightMaxBottom = 0;
						} else
							Bottom += preHeight;

						if (leftBottom > rightBottom) {
							for (int j = leftFloatViews.size() - 1; j >= 0; j--) {
								View it = leftFloatViews.get(j);
								LinearLayout.LayoutParams itlp = (LinearLayout.LayoutParams) it
										.getLayoutParams();
								float view_height = it.getHeight()
										+ itlp.bottomMargin + itlp.topMargin;
								float view_width = it.getWidth()
										+ itlp.rightMargin + itlp.leftMargin;
								if (leftLineWidth + childTotalWidth
										+ rightLineWidth <= width) {
									if (view_height > preHeight) {
										if (Bottom + preHeight > leftMaxBottom) {
											leftFloatViews.clear();
											vspreHeight = true;
											break;
										}
										if (Bottom + preHeight >= view_height) {
											leftFloatViews.clear();
											vspreHeight = true;
										}
										break;
									}
									leftLineWidth -= view_width;
									if (view_height < preHeight)
										Bottom = preHeight - view_height + Bottom;
									leftFloatViews
											.remove(leftFloatViews.size() - 1);
									if (leftLineWidth == 0) {
										leftFloatViews.clear();
										vspreHeight = true;
										break;
									}
									preHeight = view_height;
								} else {
									leftFloatViews
											.remove(leftFloatViews.size() - 1);
									Bottom = leftMaxBottom;
									leftLineWidth -= view_width;
								}
							}
						}
					}
					if (vspreHeight) {
						// childLeft - paddingLeft is just the left margin. Example: layoutMax 290
						// and a 90px child with margins 5+5 give x = 5 + 290 - 100 = 195, so its
						// right edge is at 285, which is layoutMax less the right margin.
						setChildFrame(child, (int) (childLeft - paddingLeft + layoutMax
								- childTotalWidth + left2),
								(int) (currentY + Bottom + lp.topMargin + top2),
								childLeftWidth, childLeftHeight);
						vspreHeight = false;
						rightLineWidth = childTotalWidth;
					} else {
						setChildFrame(child, (int) (childLeft - paddingLeft + layoutMax
								- childTotalWidth - rightLineWidth + left2),
								(int) (currentY + Bottom + lp.topMargin + top2),
								childLeftWidth, childLeftHeight);
						rightLineWidth += childTotalWidth;
					}
					rightBottom = Bottom + childTotalHeight;
					rightFloatViews.add(child);
					rightMaxBottom = rightMaxBottom < rightBottom ? rightBottom
							: rightMaxBottom;
					preHeight = childTotalHeight;
					if (lineWidth < childTotalWidth)
						lineWidth = childTotalWidth;
				} else if (child instanceof Amount) {
					float realTop = currentY + lp.topMargin;
					setChildFrame(child, childLeft, (int) (realTop + Bottom),
							childLeftWidth, childLeftHeight);
					currentY = realTop + lp.bottomMargin + childLeftHeight;
				} else {
					// preBottom is the lowest edge among the floats and the row offset. A child
					// that fits beside the floats is placed after leftLineWidth, and the row ends
					// once it reaches preBottom. If it does not fit and no float extends past
					// Bottom, the rows are cleared and the child drops by preBottom. Otherwise it
					// is placed just below the floats.
					float preBottom = Math.max(
							Math.max(leftBottom, rightBottom), Bottom);
					if (leftLineWidth + rightLineWidth + childTotalWidth <= width) {
						float realTop = currentY + lp.topMargin;
						setChildFrame(child,
								(int) (childLeft + leftLineWidth + left2),
								(int) (realTop + top2 + Bottom), childLeftWidth,
								childLeftHeight);

						currentY = realTop + lp.bottomMargin + childLeftHeight;
						if (currentY >= preBottom) {
							leftLineWidth = 0;
							rightLineWidth = 0;
						}
					} else if (preBottom == Bottom) {
						leftLineWidth = 0;
						rightLineWidth = 0;
						leftFloatViews.clear();
						rightFloatViews.clear();
						currentY = currentY + lp.topMargin + preBottom;
						setChildFrame(child, (int) (childLeft + leftLineWidth
								+ left2), (int) (currentY + top2 + Bottom),
								childLeftWidth, childLeftHeight);

						currentY = currentY + lp.bottomMargin + childLeftHeight;
					} else {
						float realTop = preBottom - Bottom + currentY
								+ lp.topMargin;
						setChildFrame(child, childLeft + left2,
								(int) (realTop + top2 + Bottom),
								childLeftWidth, childLeftHeight);
						leftLineWidth = 0;
						rightLineWidth = 0;
						currentY = realTop + lp.bottomMargin + childLeftHeight;
					}
					if (lineWidth < childTotalWidth)
						lineWidth = childTotalWidth;
				}
				// Runs after setChildFrame, so child.getLeft and the other edges already hold the
				// new frame. It adds the box's own offsets from getVertexPoints to give edges
				// relative to the outermost styled view.
				if (position == 2) {
					Point[] points = getVertexPoints();
					Point point = new Point(
							points[0].x + child.getLeft() ,
							points[0].y + child.getTop());
					Point point2 = new Point(points[1].x
							+ (getWidth() - child.getRight()),
							points[1].y
									+ (getHeight() - child.getBottom()) );

					ComponentDetails details = new ComponentDetails(com,
							point, point2, childLeftWidth, childLeftHeight);

					bind.ownerDocument.setCompDetails(com, details);
				}
			} else {
				float lineHeight;
				float sideHeight;
				if (Bottom == Bottom && Bottom == 0) {
					sideHeight = rightBottom;
					lineHeight = leftBottom;
				} else {
					sideHeight = Bottom;
					lineHeight = Bottom;
				}

				if (leftLineWidth + rightLineWidth + childLeftWidth <= width) {
					float realTop = currentY + lp.topMargin;
					setChildFrame(child, (int) (childLeft + leftLineWidth),
							(int) (realTop), childLeftWidth, childLeftHeight);
					currentY = realTop + childLeftHeight + lp.bottomMargin;
					if (currentY >= lineHeight) {
						leftLineWidth = 0;
						rightLineWidth = 0;
					}
				} else if (lineHeight == sideHeight) {
					leftLineWidth = 0;
					rightLineWidth = 0;
					leftFloatViews.clear();
					rightFloatViews.clear();
					currentY = currentY + lp.topMargin + lineHeight;
					setChildFrame(child, (int) (childLeft + leftLineWidth),
							(int) (currentY), childLeftWidth, childLeftHeight);
					currentY = currentY + lp.bottomMargin + childLeftHeight;
				} else {
					float realTop = lineHeight - sideHeight + currentY
							+ lp.topMargin;
					setChildFrame(child, (int) (childLeft + leftLineWidth),
							(int) (realTop), childLeftWidth, childLeftHeight);
					currentY = realTop + childLeftHeight + lp.bottomMargin;
				}
				if (lineWidth < childLeftWidth)
					lineWidth = childLeftWidth;
			}
		}
	}

	/**
	 * Places children left to right from a start x set by the box's horizontal gravity and
	 * mTotalLength. Each child's top comes from its own vertical gravity, or from the box's
	 * vertical gravity when it has none. There are no floats here; children with position 1 are
	 * skipped, and position 2 children are shifted by their offsets.
	 */
	private void layoutHorizontal() {
		final int paddingTop = getPaddingTop();
		int childTop;
		int childLeft;
		final int paddingLeft = getPaddingLeft();

		final int childSpace = getBottom() - getTop();
		final int layOutMax = childSpace - getPaddingBottom();

		final int childHeight = childSpace - paddingTop - getPaddingBottom();
		final int childWidthSpace = getRight() - getLeft() - getPaddingLeft()
				- getPaddingRight();

		final int count = getChildCount();

		final int minus = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		final int ph = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
		switch (minus) {
		case Gravity.LEFT:
			childLeft = paddingLeft;
			break;
		case Gravity.CENTER_HORIZONTAL:
			// Example: width 300, mTotalLength 200 and paddingLeft 10 give 10 + 50 = 60.
			childLeft = paddingLeft + (this.getRight() - this.getLeft() - mTotalLength) / 2;
			break;
		case Gravity.RIGHT:
			childLeft = this.getRight() - this.getLeft()
					+ this.getPaddingLeft() - mTotalLength;
			break;
		default:
			childLeft = paddingLeft;
			break;
		}

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child == null) {
				childLeft += 0;
				continue;
			}

			if (child.getVisibility() == GONE) {
				continue;
			}

			Component com = null;
			int position = -1;
			RenderState state = null;
			Element bind = null;

			if (child instanceof Component) {
				com = (Component) child;
				bind = com.getBoundElement();
				if (bind != null) {
					state = bind.getRenderState();
					position = state.getPosition();
					if (position == 1)
						continue;
				}
			}
			final int childWidth = child.getMeasuredWidth();
			final int childHeight2 = child.getMeasuredHeight();

			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
					.getLayoutParams();

			int gravity = lp.gravity;
			if (gravity < 0) {
				gravity = ph;
			}

			int minus2 = 0;
			int top2 = 0, left2 = 0;
			minus2 = gravity & Gravity.VERTICAL_GRAVITY_MASK;
			switch (minus2) {
			case Gravity.TOP:
				childTop = paddingTop + lp.topMargin;
				break;
			case Gravity.CENTER_VERTICAL:
				// Example: inner height 100, child 40 and paddingTop 5 give 5 + 30 = 35 before
				// margins.
				childTop = paddingTop + (childHeight - childHeight2) / 2
						+ lp.topMargin - lp.bottomMargin;
				break;
			case Gravity.BOTTOM:
				childTop = layOutMax - childHeight2 - lp.bottomMargin;
				break;
			default:
				childTop = paddingTop + lp.topMargin;
				break;
			}

			int realTop = childTop;

			if (bind != null) {
				// Percentages here are taken from the inner width and the inner height, both
				// excluding padding.
				if (position == 2) {
					Length temp_left = state.getLeft();
					Length temp_right = state.getRight();
					Length temp_top = state.getTop();
					Length temp_bottom = state.getBottom();
					if (temp_left != null) {
						if (temp_left.lengthType == 1)
							left2 += temp_left.value;
						else
							left2 += temp_left.value / 100.0 * childWidthSpace;
					} else if (temp_right != null) {
						if (temp_right.lengthType == 1)
							left2 -= temp_right.value;
						else
							left2 -= temp_right.value / 100.0 * childWidthSpace;
					}

					if (temp_top != null) {
						if (temp_top.lengthType == 1) {
							top2 += temp_top.value;
						} else
							top2 += temp_top.value / 100.0 * childHeight;
					} else if (temp_bottom != null) {
						if (temp_bottom.lengthType == 1) {
							top2 -= temp_bottom.value;
						} else
							top2 -= temp_bottom.value / 100.0 * childHeight;
					}
				}

				// The offsets move only this child; childLeft advances by its margins and width
				// alone, so the siblings after it are not shifted.
				setChildFrame(child, left2 + childLeft + lp.leftMargin,
						(realTop + top2),
						childWidth, childHeight2);

				childLeft += lp.leftMargin + childWidth + lp.rightMargin;
			} else {
				childLeft += lp.leftMargin;
				setChildFrame(child, childLeft, childTop,
						childWidth, childHeight2);
				childLeft += childWidth + lp.rightMargin;
			}
		}
	}

	/**
	 * Right and bottom are derived from the measured size, so the frame always matches what the
	 * measure pass chose.
	 */
	private void setChildFrame(View child, int left, int top, int width,
			int height) {
		child.layout(left, top, left + width, top + height);
	}

	/**
	 * measureChildWithMargins subtracts this box's padding, the child's margins and the used space
	 * given, then measures the child against what is left.
	 */
	void measureChildAt(View child, int childIndex, int widthMeasureSpec,
			int totalWidth, int heightMeasureSpec, int totalHeight) {
		measureChildWithMargins(child, widthMeasureSpec, totalWidth,
				heightMeasureSpec, totalHeight);
	}

	/**
	 * Adds each child's height and margins to mTotalLength. Children with position 1 are reported
	 * as ComponentDetails and add nothing. Floats that fit on the same row share height: the
	 * smaller of the row height and the child height is subtracted again, so the row counts once
	 * at its tallest. The measured size is then resolved against the specs.
	 */
	void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
		mTotalLength = 0;

		// From onMeasure this is usually realWidth, and it includes the shadow extent.
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

		// height of the current line of floating children
		int lineHeight = 0;
		int maxWidthMeasuredAndAlignUse = 0;
		int maxWeightMeasuredAndAlignUse = 0;
		boolean allFillParent = true;
		float totalWeight = 0;

		int margin = 0;

		final int childCount = getChildCount();

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// width still free on the current line of floating children
		int lineRemainWidth = viewWidth;
		int maxWidth = viewWidth;

		for (int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);
			if (child == null) {
				mTotalLength += 0;
				continue;
			}

			if (child.getVisibility() == GONE) {
				i += 0;
				continue;
			}

			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
					.getLayoutParams();

			totalWeight += lp.weight;

			// With an exact height and a zero-height weighted child, only its margins count here
			// and the child is not measured in this pass.
			if (heightMode == MeasureSpec.EXACTLY && lp.height == 0
					&& lp.weight > 0) {
				mTotalLength += lp.topMargin + lp.bottomMargin;
			} else {
				int oldHeight = Integer.MIN_VALUE;

				// The child is measured at its natural height; the zero height is restored further
				// down.
				if (lp.height == 0 && lp.weight > 0) {
					oldHeight = 0;
					lp.height = LayoutParams.WRAP_CONTENT;
				}

				// The height used is passed as mTotalLength only until a weighted child appears;
				// after that it is 0.
				measureChildAt(child, i, widthMeasureSpec, 0,
						heightMeasureSpec, totalWeight == 0 ? mTotalLength : 0);

				int offsetHeight = 0;
				if (child instanceof Component) {
					final Component com = (Component) child;
					final Element bind = com.getBoundElement();
					if (bind != null) {
						final RenderState state = bind.getRenderState();
						final int position = state.getPosition();
						if (position == 1) {
							ComponentDetails details = new ComponentDetails(com,
									child.getMeasuredWidth(),
									child.getMeasuredHeight());
							bind.ownerDocument.setCompDetails(com, details);
							continue;
						} else if (i == childCount - 1
								&& position == 2) {
							Length top2 = state.getTop();
							Length bottom2 = state.getBottom();
							if (top2 != null && top2.value > 0) {
								margin = top2.value;
							} else if (bottom2 != null && bottom2.value < 0) {
								margin = -bottom2.value;
							}
						}

						final int childFloat = state.getFloat();
						// lineRemainWidth differs from viewWidth only while a float row is open. A
						// normal child that fits in the rest of the row overlaps it. Example: a
						// row 50 tall with 100 left and a child 80 wide and 30 tall subtracts 30,
						// so the child adds no height, and then the row closes.
						if (childFloat != 1 && childFloat != 2) {
							if (lineRemainWidth != viewWidth) {
								int childWidth = child.getMeasuredWidth()
										+ lp.leftMargin + lp.rightMargin;
								int childHeight = child.getMeasuredHeight()
										+ lp.topMargin + lp.bottomMargin;
								if (lineRemainWidth >= childWidth) {
									if (childHeight >= lineHeight) {
										mTotalLength -= lineHeight;
									} else {
										mTotalLength -= childHeight;
									}
								}
								lineRemainWidth = viewWidth;
								lineHeight = 0;
							}
						} else {
							// Offsets of any length type are added as raw values to the float's
							// size. Example with viewWidth 300: A (100x40) gives total 40; B
							// (150x60) fits in 200, subtracts 40 and adds 60, giving 60; C
							// (100x20) does not fit in 50, so it opens a new row and the total
							// becomes 80.
							Length top2 = state.getTop();
							Length bottom2 = state.getBottom();
							Length left2 = state.getLeft();
							Length right2 = state.getRight();

							int left = 0, top = 0, right = 0, bottom = 0;

							if (left2 != null)
								left = left2.value;
							if (right2 != null)
								right = right2.value;
							if (top2 != null)
								top = top2.value;
							if (bottom2 != null)
								bottom = bottom2.value;

							int childWidth = child.getMeasuredWidth()
									+ lp.leftMargin + lp.rightMargin + left
									+ right;
							int childHeight = child.getMeasuredHeight()
									+ lp.topMargin + lp.bottomMargin + top
									+ bottom;

							offsetHeight = top + bottom;

							if (lineRemainWidth >= childWidth) {
								lineRemainWidth -= childWidth;
								if (childHeight >= lineHeight) {
									mTotalLength -= lineHeight;
									lineHeight = childHeight;
								} else {
									mTotalLength -= childHeight;
								}
							} else {
								lineHeight = childHeight;
								lineRemainWidth = viewWidth - childWidth;
							}
						}
					}
				}

				if (oldHeight != Integer.MIN_VALUE) {
					lp.height = oldHeight;
				}

				mTotalLength += offsetHeight + child.getMeasuredHeight()
						+ lp.topMargin + lp.bottomMargin + margin;
			}

			// maxWidth starts at viewWidth, so it never falls below the offered width.
			int childWidth = child.getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin;
			maxWidth = Math.max(maxWidth, childWidth);
			allFillParent = allFillParent && lp.width == LayoutParams.FILL_PARENT;
			if (lp.weight > 0) {
				maxWeightMeasuredAndAlignUse = Math.max(
						maxWeightMeasuredAndAlignUse, childWidth);
			} else {
				maxWidthMeasuredAndAlignUse = Math.max(
						maxWidthMeasuredAndAlignUse, childWidth);
			}
		}

		// Padding is added once, after all children, and layoutVertical relies on this when it
		// centers or bottom-aligns children.
		mTotalLength += getPaddingTop() + getPaddingBottom();

		int heightSize = resolveSize(
				Math.max(mTotalLength, getSuggestedMinimumHeight()),
				heightMeasureSpec);
		int widSize = maxWidth;
		// When the width is not exact and some child does not fill the parent, the width shrinks
		// to the widest child's width plus margins.
		if (widthMode != MeasureSpec.EXACTLY && !allFillParent) {
			widSize = Math.max(maxWidthMeasuredAndAlignUse,
					maxWeightMeasuredAndAlignUse);
		}
		final int widthSizeAndState = resolveSize(Math.max(widSize
				+ getPaddingLeft() + getPaddingRight(),
				getSuggestedMinimumWidth()), widthMeasureSpec);
		setMeasuredDimension(widthSizeAndState, heightSize);
	}

	/**
	 * Adds each child's width and margins to mTotalLength and tracks the tallest child for the
	 * height. Children with position 1 are reported as ComponentDetails and skipped. The last
	 * child, when it has position 2, adds its positive left or negated negative right as extra
	 * width.
	 */
	void measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
		mTotalLength = 0;
		int maxHeight = 0;
		int maxHeightMeasuredAndAlignUse = 0;
		boolean allFillParent = true;
		float totalWeight = 0;

		final int childCount = getChildCount();

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int Right = 0;

		for (int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);
			if (child == null) {
				mTotalLength += 0;
				continue;
			}

			if (child.getVisibility() == GONE) {
				i += 0;
				continue;
			}

			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
					.getLayoutParams();

			totalWeight += lp.weight;

			int oldWidth = Integer.MIN_VALUE;

			if (lp.width == 0 && lp.weight > 0) {
				oldWidth = 0;
				lp.width = LayoutParams.WRAP_CONTENT;
			}

			// Width used is mTotalLength only until a weighted child appears; the height used is
			// always 0.
			measureChildAt(
					child,
					i,
					widthMeasureSpec,
					totalWeight == 0 ? mTotalLength : 0,
					heightMeasureSpec,
					0);

			if (child instanceof Component) {
				final Component com = (Component) child;
				final Element bind = com.getBoundElement();

				if (bind != null) {
					final RenderState state = bind.getRenderState();
					final int position = state.getPosition();
					
					if (position == 1) {
						ComponentDetails details = new ComponentDetails(com,
								child.getMeasuredWidth(),
								child.getMeasuredHeight());
						bind.ownerDocument.setCompDetails(com, details);
						continue;
					} else if (i == childCount - 1
							&& position == 2) {
						Length left2 = state.getLeft();
						Length right2 = state.getRight();
						if (left2 != null && left2.value > 0) {
							Right = left2.value;
						} else if (right2 != null && right2.value < 0) {
							Right = -right2.value;
						}
					} 
				}
			}

			final int childWidth = child.getMeasuredWidth();
			if (oldWidth != Integer.MIN_VALUE) {
				lp.width = oldWidth;
			}

			mTotalLength += childWidth + lp.leftMargin + lp.rightMargin + Right;
			// A fill-parent child under a non-exact height will take this box's height, so only
			// its margins count toward the wrap height.
			boolean matchHeightLocally = heightMode != MeasureSpec.EXACTLY
					&& lp.height == LayoutParams.FILL_PARENT;

			final int margin = lp.topMargin + lp.bottomMargin;
			final int childHeight = child.getMeasuredHeight() + margin;

			maxHeight = Math.max(maxHeight, childHeight);
			allFillParent = allFillParent
					&& lp.height == LayoutParams.FILL_PARENT;
			maxHeightMeasuredAndAlignUse = Math.max(
					maxHeightMeasuredAndAlignUse, matchHeightLocally ? margin
							: childHeight);

		}

		mTotalLength += getPaddingLeft() + getPaddingRight();

		int widthSizeAndState = resolveSize(
				Math.max(mTotalLength, getSuggestedMinimumWidth()),
				widthMeasureSpec);

		int heightSize = maxHeight;

		// Any child that does not fill the parent makes the wrap height the tallest child, margins
		// included, instead of the raw maximum.
		if (heightMode != MeasureSpec.EXACTLY && !allFillParent) {
			heightSize = maxHeightMeasuredAndAlignUse;
		}

		int heightSizeAndState = resolveSize(
				Math.max(heightSize + getPaddingTop() + getPaddingBottom(),
						getSuggestedMinimumHeight()), heightMeasureSpec);

		setMeasuredDimension(widthSizeAndState, heightSizeAndState);
	}


	/**
	 * Replaces View.draw, so the default background and onDraw are not run. The order puts the
	 * border over both backgrounds, and the children over everything else.
	 */
	@Override
	public void draw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
		this.dispatchDraw(canvas);
	}

	@Override
	public void releaseResources() {
		// Only these fields are cleared; background, background9, borderRadii and boxShadow keep
		// their values, so draw still paints them.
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
	public void removeComponent(Component component) {
		removeView((View) component);
	}

	@Override
	public void removeAllComponent() {
		removeAllViews();
	}

	@Override
	public boolean containComponent(Component component) {
		// indexOfChild returns -1 for anything that is not a direct child, so nested components
		// report false.
		return indexOfChild((View) component) >= 0;
	}

	@Override
	public com.wellebex.mobile.dom.Element getBoundElement() {
		return element;
	}

	/**
	 * Written by measureVertical and measureHorizontal, padding included, and read by the layout
	 * passes to center or end-align the children.
	 */
	private int mTotalLength;
}
