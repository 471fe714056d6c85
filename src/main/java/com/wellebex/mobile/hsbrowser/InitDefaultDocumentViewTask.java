/*
 * Deferred call that builds the view for a nested element from ElementReplaceCallback. It passes
 * the fixed index 9999 instead of a child position and runs on whichever thread it is posted to.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.HSMLPanel;

class InitDefaultDocumentViewTask implements Runnable
{
	final ElementReplaceCallback owner;
	private final HSMLPanel panel;
	private final Element element;
	InitDefaultDocumentViewTask(ElementReplaceCallback owner, HSMLPanel panel,
			Element element)
	{
		this.owner = owner;
		this.panel = panel;
		this.element = element;
	}

	@Override
	public void run()
	{
		panel.initDocumentView(element, 9999);
	}
}
