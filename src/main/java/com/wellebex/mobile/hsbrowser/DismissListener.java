/*
 * When a dialog is dismissed, calls handle on the static RendererContext.eventListener if one is
 * set; with none set, dismissal does nothing extra.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final DialogPanelShower owner;

	DismissListener(DialogPanelShower pOwner) {
		this.owner = pOwner;
	}

	/**
	 * 当对话框关闭时
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (RendererContext.eventListener != null) {
			RendererContext.eventListener.handle();
		}
	}
}
