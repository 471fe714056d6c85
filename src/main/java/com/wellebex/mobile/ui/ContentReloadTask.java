package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.StyledDocument;

/**
 * Removes the old content views before creating new ones so they do not stack. It then refreshes
 * rendering.
 */
class ContentReloadTask implements Runnable { final HSMLPanel this$0;
private final StyledDocument val$document;
 ContentReloadTask(HSMLPanel hsmlpanel, StyledDocument styleddocument) { super(); this$0 = hsmlpanel;
 val$document = styleddocument; }
 @Override
 public void run() {
		this$0.removeContentViews(val$document);
		this$0.createContentView(val$document);
		val$document.getRendererContext().stopLoading();
	}
}
