/*
 * In applyStyle, copies the bound element's backgrounds from the render state and, when card
 * sliding is on, its width and height. onMeasure turns those lengths into exact sizes.
 * dispatchDraw paints both backgrounds, then the children, then optionally the moved view again.
 * setCardSliding must be set before applyStyle runs for the card size to be read.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

/**
 * The page's root container: it binds the hsml element, paints its background and holds the body.
 * As a card of CardSliding it takes its size from the card element's style. While a view is slid
 * down by a script (moveView), an overlay dims the page and the moved view is drawn over it.
 */
public class HsmlBox extends FrameLayout implements ComponentContainer {

	public Element element;
	private Handler handler;
	private Background background;
	private Background9 background9;
	private Length width, height;
	private int realWidth, realHeight;
	/**
	 * Read only in applyStyle; when false, width and height keep their previous values, which are
	 * null unless set earlier.
	 */
	private boolean cardSliding = false;
	private boolean adjustChildDrawOrder = false;
	private View moveView, overlayView;

	public HsmlBox(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	public void setCardSliding(boolean cardSliding) {
		this.cardSliding = cardSliding;
	}

	public void setAdjustChildDrawOrder(boolean adjust) {
		this.adjustChildDrawOrder = adjust;
		// Invalidating makes dispatchDraw run again, so the extra draw of the moved view starts or
		// stops at once.
		invalidate();
	}

	public void setMoveView(View view) {
		this.moveView = view;
	}

	public void setOverlayView(View view) {
		this.overlayView = view;
	}

	public View getOverlayView() {
		return overlayView;
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
	}

	@Override
	public void unbindElement() {
		if (element != null)
			element.onunload();
		element = null;
		releaseResources();
		removeAllViews();
	}

	@Override
	public Element getBoundElement() {
		return element;
	}

	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			// The refresh is posted to the handler rather than run here; without a handler or an
			// element nothing happens.
			handler.post(new HsmlBoxRefreshTask(this));
		}
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			RenderState state = element.getRenderState();
			background = state.getBackground();
			background9 = state.getBackground9();
			if (cardSliding) {
				width = state.getWidth();
				height = state.getHeight();
			}
			state.release();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: a 50 percent width with 720 offered gives 360 and an exact spec of 360; with no
		// width, 720 is kept and the parent's spec passes through unchanged.
		realWidth = size(width, MeasureSpec.getSize(widthMeasureSpec));
		realHeight = size(height, MeasureSpec.getSize(heightMeasureSpec));
		if (width != null)
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY);
		if (height != null)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** A style length in pixels, or in percent of the space offered; none takes all of it. */
	private static int size(Length length, int offered) {
		if (length == null)
			return offered;
		// Integer math rounds down: 33 percent of 1001 gives 33033 / 100 = 330; any other length
		// type is taken as pixels.
		return length.lengthType == Length.PERCENT ? offered * length.value / 100 : length.value;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The nine-patch goes down first, the plain background over it, and the children after
		// both.
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBackground(this, background, canvas, null, null);
		super.dispatchDraw(canvas);
		// once the slide has ended, the moved view is drawn again above the dimming overlay
		if (adjustChildDrawOrder && moveView != null && overlayView != null
				&& overlayView.getParent() == this) {
			// Sums the left and top of moveView and of each ancestor below this box, less each
			// ancestor's scroll; with moveView at left 10 in a parent at left 20 scrolled by 5, x
			// is 25.
			int x = 0, y = 0;
			View v = moveView;
			while (v != this && v != null) {
				x += v.getLeft() - (v == moveView ? 0 : v.getScrollX());
				y += v.getTop() - (v == moveView ? 0 : v.getScrollY());
				v = v.getParent() instanceof View ? (View) v.getParent() : null;
			}
			// A walk that ends at null means moveView is not inside this box, so it is not drawn.
			if (v == this) {
				canvas.save();
				canvas.translate(x, y);
				moveView.draw(canvas);
				canvas.restore();
			}
		}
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
	public void releaseResources() {
		// Clearing moveView and overlayView turns off the extra draw in dispatchDraw until both
		// are set again.
		background = null;
		background9 = null;
		moveView = null;
		overlayView = null;
	}

	@Override
	public void destroyComponent() {
		releaseResources();
	}

	@Override
	public void addComponent(Component component) {
		addView((View) component);
	}

	@Override
	public void addComponent(Component component, int index) {
		addView((View) component, index);
	}

	@Override
	public void removeAllComponent() {
		removeAllViews();
	}

	@Override
	public void removeComponent(Component component) {
		removeView((View) component);
	}

	@Override
	public boolean containComponent(Component component) {
		return indexOfChild((View) component) >= 0;
	}
}
