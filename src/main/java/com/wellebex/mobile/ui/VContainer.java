/*
 * Hosts a vertically scrolling container whose single Box child holds every component added to it.
 * bindElement binds the element, creates the Box through initComponent and then applies padding
 * and backgrounds from the render state. unbindElement and destroyComponent tear the Box down. The
 * container sizes itself to the parent element view's real size and returns false from both touch
 * hooks.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.RenderState;

public class VContainer extends ScrollView implements ComponentContainer {
	private Element element;
	private Background background = null;
	private Background9 background9 = null;
	private Insets padding = null;
	private Font font = null;
	private HexColor fontColor = null;
	/**
	 * The Box that receives the child components. It is null before initComponent and after
	 * destroyComponent or unbindElement, and addComponent and containComponent need it set.
	 */
	Box contentView;
	private int realWidth = 0;
	private int realHeight = 0;
	private Handler handler = null;

	@SuppressLint("ResourceAsColor")
	public VContainer(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setBackgroundColor(R.color.transparent);
	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * Creates the Box only once, so repeated calls add no second child.
	 */
	public void initComponent(Context context) {
		if (contentView == null) {
			contentView = new Box(context, handler);
			this.addView(contentView);
		}
	}

	public void destroyComponent() {
		if (contentView != null) {
			contentView.releaseResources();
			this.removeView(contentView);
		}
		contentView = null;
	}

	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new VContainerRefreshRunnable(this));
		}
	}

	public void bindElement(Element ele) {
		element = ele;
		element.bindView(this);
		initComponent(getContext());
		applyStyle();
		element.onload();
	}

	/**
	 * The Box's own element is unbound first, and then every child view is removed from this
	 * container.
	 */
	public void unbindElement() {
		element = null;
		if (contentView != null) {
			contentView.unbindElement();
		}
		releaseResources();
		this.removeAllViews();
		this.removeAllViewsInLayout();
		contentView = null;
	}

	public void addComponent(Component view) {
		contentView.addView((View) view);
	}

	public void addComponent(Component view, int index) {
		contentView.addView((View) view, index);
	}

	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			RenderState state = element.getRenderState();
			font = state.getFont();
			fontColor = state.getColor();
			background = state.getBackground();
			background9 = state.getBackground9();
			padding = state.getPaddingInsets();
			int paddingleft = 0;
			int paddingtop = 0;
			int paddingright = 0;
			int paddingbottom = 0;
			if (padding != null) {
				paddingleft = padding.left;
				paddingtop = padding.top;
				paddingright = padding.right;
				paddingbottom = padding.bottom;
			}
			setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
			state.release();
		}

	}

	/**
	 * Returning false from both touch hooks leaves touch events to other views instead of letting
	 * this container scroll.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Ignores the incoming sizes and measures exactly to the parent element view's real size; for
	 * example, a 320x480 parent gives 320x480. This needs a bound element whose parent's view
	 * implements Component.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modeWidth, modeHeight;
		int sizeWidth, sizeHeight;
		modeWidth = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		modeHeight = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		Component ele = (Component) element.getParentElement().getView();
		realWidth = ele.getRealWidth();
		realHeight = ele.getRealHeight();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, modeWidth);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, modeHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Overriding draw instead of onDraw paints only the two backgrounds and the children through
	 * dispatchDraw. Anything else that View.draw would paint, such as scrollbars, is skipped.
	 */
	@Override
	public void draw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBackground(this, background, canvas, null, null);
		dispatchDraw(canvas);
	}

	/**
	 * Clears only padding, font and color; the backgrounds stay set for draw.
	 */
	public void releaseResources() {
		padding = null;
		font = null;
		fontColor = null;
	}

	public void removeComponent(Component view) {
		if (contentView != null) {
			contentView.removeView((View) view);
		}
	}

	public void removeAllComponent() {
		if (contentView != null) {
			contentView.removeAllViews();
		}
	}

	/**
	 * Only direct children of the Box count, because indexOfChild is negative for any other view.
	 */
	public boolean containComponent(Component view) {
		if (contentView.indexOfChild((View) view) < 0) {
			return false;
		} else {
			return true;
		}
	}

	public Element getBoundElement() {
		return element;
	}
}
