/*
 * Runnable that replaces the panel's content views for a document with newly loaded ones, then
 * ends the document's loading state.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.StyledDocument;

class ContentLoadTask implements Runnable { final HSMLPanel panel;
private final StyledDocument document;
 ContentLoadTask(HSMLPanel panel, StyledDocument document) { super(); this.panel = panel;
 this.document = document; }
 @Override
 public void run() {
                        panel.removeContentViews(document);
                        panel.loadContentView(document);
                        // Loading is marked finished only after the new views are in place.
                        document.getRendererContext().stopLoading();
	}
}
