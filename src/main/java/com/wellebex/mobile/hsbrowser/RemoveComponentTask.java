/*
 * Runs on a view's UI thread to detach a removed element's component from its former container.
 * The component is read from the element when the task runs, not when it is posted.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.ComponentContainer;

class RemoveComponentTask implements Runnable
{
	final ElementReplaceCallback owner;
	private final ComponentContainer view;
	private final Element element;
	RemoveComponentTask(ElementReplaceCallback owner,ComponentContainer view,Element element)
	{
		this.owner = owner;
		this.view = view;
		this.element = element;
	}

	@Override
	public void run()
	{
		Component view2 = (Component) element.getView();
		view.removeComponent(view2);
	}
}
