package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.StyledDocument;

/**
 * Keeps the document and position so that createMenu later runs with exactly these values.
 */
class MenuCreateTask implements Runnable { final HSMLPanel this$0;
private final StyledDocument val$document;
private final int val$position;
 MenuCreateTask(HSMLPanel hsmlpanel, StyledDocument styleddocument, int i) { super(); this$0 = hsmlpanel;
 val$document = styleddocument;
 val$position = i; }
 @Override
 public void run() {
		this$0.createMenu(val$document, val$position);
	}
}
