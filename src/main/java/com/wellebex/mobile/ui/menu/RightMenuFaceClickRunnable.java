/*
 * Runs a header button's script against the content box's bound element, using the script executor
 * of the element's owning document.
 */
package com.wellebex.mobile.ui.menu;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.ui.HsmlBox;

class RightMenuFaceClickRunnable implements Runnable {

	private final HsmlBox hsmlBox;
	private final String script;

	RightMenuFaceClickRunnable(HsmlBox hsmlBox, String script) {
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
