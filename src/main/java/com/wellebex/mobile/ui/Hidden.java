/*
 * Implements Component as a view that is always gone: binding stores the element and registers
 * this view with it, unbinding clears only the local field, and the other lifecycle and style
 * calls do nothing.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element;

/**
 * A hidden field: it only holds its element, whose value a form submit sends; it takes no space.
 */
public class Hidden extends View implements Component {

	protected Element element;

	public Hidden(Context context) {
		super(context);
		// GONE keeps the view out of layout, and both real sizes report zero to match.
		setVisibility(View.GONE);
	}

	@Override
	public int getRealWidth() {
		return 0;
	}

	@Override
	public int getRealHeight() {
		return 0;
	}

	@Override
	public void applyStyle() {
	}

	@Override
	public void updateComponent() {
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void unbindElement() {
		element = null;
	}

	@Override
	public void destroyComponent() {
	}

	@Override
	public Element getBoundElement() {
		return element;
	}
}
