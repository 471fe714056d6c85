package com.wellebex.mobile.ui;

import android.content.Context;

import com.wellebex.mobile.dom.Element;

/**
 * A view that shows one element of the page: it binds the element, applies its style and refreshes
 * itself when the element changes.
 */
public interface Component {

	public void initComponent(Context context);

	public void bindElement(Element element);

	public void unbindElement();

	public Element getBoundElement();

	public void updateComponent();

	public void applyStyle();

	public int getRealWidth();

	public int getRealHeight();

	public void releaseResources();

	public void destroyComponent();
}
