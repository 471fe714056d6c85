/*
 * Runs a menu onclick script against the element bound to the given content box, through the
 * script executor of the styled document that owns that element.
 */
package com.wellebex.mobile.ui.menu;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.ui.HsmlBox;

class LeftMenuClickRunnable implements Runnable {

	private final HsmlBox hsmlBox;
	private final String script;

	LeftMenuClickRunnable(HsmlBox hsmlBox, String script) {
		this.hsmlBox = hsmlBox;
		this.script = script;
	}

	@Override
	public void run() {
		StyledDocument document = (StyledDocument) hsmlBox.getBoundElement().ownerDocument;
		document.scriptExecutor.execute(hsmlBox.getBoundElement(), script);
	}
}
