/*
 * Runnable that builds a menu on the panel later, for the document and position it captured when
 * it was created.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.StyledDocument;

class MenuCreateTask implements Runnable { final HSMLPanel panel;
private final StyledDocument document;
private final int position;
 MenuCreateTask(HSMLPanel panel, StyledDocument document, int position) { super(); this.panel = panel;
 this.document = document;
 this.position = position; }
 @Override
 public void run() {
		panel.createMenu(document, position);
	}
}
