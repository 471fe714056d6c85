/*
 * Deferred call that builds the view for a top-level replacement element. It uses the child index
 * captured when the task was created, which is the element's slot in its new parent.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.HSMLPanel;

class InitDocumentViewTask implements Runnable
{
	final ElementReplaceCallback owner;
	private final HSMLPanel panel;
	private final Element element;
	private final int index;
	
	InitDocumentViewTask(ElementReplaceCallback owner, HSMLPanel panel,
			Element element, int index)
	{
		this.owner = owner;
		this.panel = panel;
		this.element = element;
		this.index = index;
	}

	@Override
	public void run()
	{
		panel.initDocumentView(element, index);
	}
}
