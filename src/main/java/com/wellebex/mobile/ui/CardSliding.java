/*
 * Shows the element children of a bound DOM element as a horizontally sliding Gallery of cards,
 * with sizing, background and border taken from a ViewStyleHelper. bindElement drives the setup in
 * order: it binds the element, keeps only its element children in childs, installs a
 * CardSlidingAdapter over that list, registers the selection and click listeners, applies the
 * render style and fires onload. After that it may post a CardSlidingSelector for the child whose
 * value matches the element's own. On touch release, onTouchEvent runs the onchange script of
 * cardElement when it differs from lastExeElement, and onMeasure keeps re-applying initPos as the
 * selection.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.helper.MeasureResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardSliding extends Gallery implements Embed {
	
	static private final String TAG = "CardSliding";

	/**
	 * Holds the bound element, the UI handler and the computed style and size; measuring, drawing
	 * and touch handling all read through it, so an element must be set by bindElement first.
	 */
	ViewStyleHelper elementHelper;
	
	Context context;

	/**
	 * Element children of the bound element as filtered by clearTextElement; both the adapter and
	 * the value lookup in bindElement work over this list.
	 */
	public List<Node> childs;

	public CardSliding(Context context, Handler handler) {
		super(context);
		this.elementHelper = new ViewStyleHelper();
		elementHelper.setHandler(handler);
		this.context = context;
		this.setGravity(Gravity.CENTER);
		// Cards other than the selected one are drawn at 40% opacity.
		this.setUnselectedAlpha(0.4f);
	}

	BaseAdapter adapter;

	boolean nofirst = false;

	/**
	 * Position that onMeasure forces as the selection whenever it differs from the current one; -1
	 * until assigned.
	 */
	int initPos = -1;

	@Override
	public void bindElement(Element element) {
		this.elementHelper.setElement(element);
		this.elementHelper.getElement().bindView(this);
		// The render state is refreshed first so that the width read next for the helper's minimum
		// width is current.
		this.elementHelper.getElement().refreshRenderState();
		this.elementHelper
				.setMinWidth(this.elementHelper.getElement().getRenderState()
						.getWidth());
		// A negative spacing of one dp makes neighbouring cards overlap slightly instead of
		// leaving a gap.
		setSpacing(AppConfig.dpToPxRounded(-1.0f));
		// Must run before setAdapter, because the adapter is built over childs.
		clearTextElement();
		setAdapter();
		initComponent(getContext());
		applyStyle();
		this.elementHelper.getElement().onload();
		// With callbacks off during a fling, the item-selected listener fires when the gallery
		// settles rather than for each card passed.
		setCallbackDuringFling(false);
		String val = this.elementHelper.getElement().getAttribute("value");
		// A missing value or "0" keeps the default selection.
		if (val == null || "0".equals(val)) {
			return;
		}
		// i starts at -1 and grows after each non-matching child, so a match at list index 2 posts
		// position 1; posting defers the selection until after this bind returns.
		int i = -1;
		for (Node node : childs) {
			String curval = ((Element) node).getAttribute("value");
			if (curval != null && curval.equals(val)) {
				elementHelper.getHandler().post(new CardSlidingSelector(this, i));
				return;
			}
			i++;
		}
	}

	// Keeps only element nodes among the children
	public void clearTextElement() {
		childs = elementHelper.getElement().getChildNodes();
		Node node = null;
		Iterator<Node> it = childs.iterator();
		while (it.hasNext()) {
			node = it.next();
			// nodeType 1 marks element nodes; removing through the iterator avoids a
			// ConcurrentModificationException during the walk.
			if (node.nodeType != 1) {
				it.remove();
			}
		}
	}

	public void setAdapter() {
		adapter = new CardSlidingAdapter(this);
		setAdapter(adapter);
	}

	public void initValue() {
	}

	@Override
	public void unbindElement() {
		if (elementHelper.getElement() != null) {
			// onunload fires while the element is still held, before views are removed and the
			// helper is released.
			elementHelper.getElement().onunload();
		}
		this.removeAllViewsInLayout();
		this.releaseResources();
	}

	@Override
	public void initComponent(Context context) {
		nofirst = false;
		setOnItemSelectedListener(new CardSlidingItemSelectedListener(this));
		setOnItemClickListener(new CardSlidingItemClickListener(this));
	}

	@Override
	public void destroyComponent() {

	}

	public void refreshAll() {

	}

	@Override
	public void updateComponent() {
		if (elementHelper.getHandler() != null
				&& elementHelper.getElement() != null) {
			// The refresh is posted to run on the handler's thread and is skipped until both a
			// handler and an element exist.
			this.elementHelper.getHandler().post(new CardSlidingRefresher(this));
		}
	}

	@Override
	public int getRealWidth() {
		return elementHelper.getMeasuredWidth();
	}

	@Override
	public int getRealHeight() {
		return elementHelper.getMeasuredHeight();
	}

	@Override
	public void applyStyle() {
		if (elementHelper.getElement() != null) {

			this.initValue();

			refreshAll();

			elementHelper.applyRenderStyle(this);

		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent evt) {
		this.requestFocus();
		this.requestFocusFromTouch();
		// Read before this event changes anything; checkCanPass judges this element at the end.
		Element lastFocus = elementHelper.getElement().ownerDocument. getLastFocusElement();
		int acion = evt.getAction();
		switch (acion) {
		case MotionEvent.ACTION_DOWN:
			isSliding = true;
			hasexecuted = false;
			break;
		case MotionEvent.ACTION_UP:
			isSliding = false;
			// The onchange script runs only when both cards are set and differ; hasexecuted
			// records that it ran during this gesture.
			if(cardElement!=null&&lastExeElement!=null&&cardElement!=lastExeElement){
				((StyledDocument) (elementHelper.getElement().ownerDocument)).scriptExecutor. execute(elementHelper.getElement(), cardElement.getAttribute("onchange"));
				hasexecuted = true;
			}
			break;
		}
		// When the script executor refuses the last focused element, the event is consumed and the
		// gallery does not scroll, though the DOWN/UP bookkeeping above still happens.
		if (!((StyledDocument) (elementHelper.getElement().ownerDocument)).scriptExecutor. checkCanPass(lastFocus)) {
			return true;
		}

		return super.onTouchEvent(evt);
	}

	boolean isSliding;

	boolean hasexecuted;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal velocity is passed as 0, so a fling does not throw the gallery sideways; the
		// drag itself moves it.
		return super.onFling(e1, e2, 0, velocityY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MeasureResult measuredSize = elementHelper.measure(widthMeasureSpec,
				heightMeasureSpec);
		super.onMeasure(measuredSize.getWidth(), measuredSize.getHeight());
		// Re-asserted on every measure pass while there are cards.
		if (this.initPos != this.getSelectedItemPosition()
				&& childs.size() > 0) {
			setSelection(initPos);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Layer order: nine-patch background, plain background, the cards, then the border on top.
		DrawUtil.drawBackground9(this, elementHelper.getBackground9(),
				canvas, elementHelper.getBorderRadius(),
				elementHelper.getBoxShadow());

		DrawUtil.drawBackground(this, elementHelper.getBackground(), canvas,
				elementHelper.getBorderRadius(), elementHelper.getBoxShadow());

		super.onDraw(canvas);

		DrawUtil.drawBorder(this, elementHelper.getBorder(), canvas,
				elementHelper.getBorderRadius(), elementHelper.getBoxShadow());
	}

	@Override
	public void releaseResources() {
		elementHelper.release();
		adapter = null;
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	@Override
	public Element getBoundElement() {
		return elementHelper.getElement();
	}

	class ValueHolder {
		public String value;
		public String key;
		public String extra;
	}
	/**
	 * Compared by onTouchEvent on release; neither is assigned in this class.
	 */
	Element cardElement;
	Element lastExeElement;

}
