/*
 * Dialog button listener that accepts a pending JavaScript dialog, so the page's script continues
 * as if OK was pressed.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmClickListener implements DialogInterface.OnClickListener {
	JsConfirmClickListener(UiWebView.DialogChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

	private final JsResult result;
	final UiWebView.DialogChromeClient owner;
}
