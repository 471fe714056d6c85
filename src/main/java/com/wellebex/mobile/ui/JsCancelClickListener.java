/*
 * Dialog button listener that answers a pending JavaScript dialog from the web view with a cancel.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelClickListener implements
        DialogInterface.OnClickListener {
    JsCancelClickListener(UiWebView.DialogChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // JsResult.cancel makes a confirm() call in the page return false.
        result.cancel();
    }

    private final JsResult result;
    final UiWebView.DialogChromeClient owner;
}
