package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.StyledDocument;

/**
 * Like a reload, but it loads content. The old views are removed first and rendering is refreshed
 * last.
 */
class ContentLoadTask implements Runnable { final HSMLPanel this$0;
private final StyledDocument val$document;
 ContentLoadTask(HSMLPanel hsmlpanel, StyledDocument styleddocument) { super(); this$0 = hsmlpanel;
 val$document = styleddocument; }
 @Override
 public void run() {
                        this$0.removeContentViews(val$document);
                        this$0.loadContentView(val$document);
                        val$document.getRendererContext().stopLoading();
	}
}
