/*
 * Same steps as the load task, but it builds the new view with createContentView instead of
 * loadContentView before stopping loading.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.StyledDocument;

class ContentReloadTask implements Runnable { final HSMLPanel panel;
private final StyledDocument document;
 ContentReloadTask(HSMLPanel panel, StyledDocument document) { super(); this.panel = panel;
 this.document = document; }
 @Override
 public void run() {
		panel.removeContentViews(document);
		panel.createContentView(document);
		document.getRendererContext().stopLoading();
	}
}
