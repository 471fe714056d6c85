/*
 * Runs a stored script against the content box's bound element, using the script executor of that
 * element's owning document.
 */
package com.wellebex.mobile.ui.menu;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.ui.HsmlBox;

class ListItemRightScriptRunnable implements Runnable {

	private final HsmlBox hsmlBox;
	private final String script;

	ListItemRightScriptRunnable(HsmlBox hsmlBox, String script) {
		this.hsmlBox = hsmlBox;
		this.script = script;
	}

	@Override
	public void run() {
		// The owner document must be a StyledDocument, or this cast throws.
		StyledDocument document = (StyledDocument) hsmlBox.getBoundElement().ownerDocument;
		document.scriptExecutor.execute(hsmlBox.getBoundElement(), script);
	}
}
