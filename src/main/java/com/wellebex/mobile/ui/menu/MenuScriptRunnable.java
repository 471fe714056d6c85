/*
 * Runs a given script against the element bound to a content box, using the script executor of the
 * styled document that owns that element.
 */
package com.wellebex.mobile.ui.menu;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.ui.HsmlBox;

class MenuScriptRunnable implements Runnable {

	private final HsmlBox hsmlBox;
	private final String script;

	MenuScriptRunnable(HsmlBox hsmlBox, String script) {
		this.hsmlBox = hsmlBox;
		this.script = script;
	}

	@Override
	public void run() {
		StyledDocument document = (StyledDocument) hsmlBox.getBoundElement().ownerDocument;
		document.scriptExecutor.execute(hsmlBox.getBoundElement(), script);
	}
}
