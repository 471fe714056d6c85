/*
 * Runnable that reapplies the UiWebView's style and invalidates it so the new style is drawn.
 */
package com.wellebex.mobile.ui;

class UiWebViewRefreshRunnable implements Runnable {

	UiWebViewRefreshRunnable(UiWebView uiWebView) {
		this.webView = uiWebView;
	}

	final UiWebView webView;

	@Override
	public void run() {
		webView.applyStyle();
		webView.invalidate();
	}

}
