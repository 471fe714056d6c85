/*
 * Runnable that ends the pending load and shows a message. It hides the shared loading view, then
 * shows a ProgressDialog with the message and an OK button handled by a new ClickHandler of the
 * owner.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.ProgressDialog;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.StringResolver;

class ProgressMessageTask implements Runnable {
	final RendererContext owner;
	private final String message;

	ProgressMessageTask(RendererContext pOwner, String pm) {
		this.owner = pOwner;
		this.message = pm;
	}

	@Override
	public void run() {
		// The static flag is cleared before the dialog appears, so the load already counts as
		// finished while the message is showing.
		RendererContext.pendingLoad = false;
		RendererContext.loadingView.hide();
		ProgressDialog loadingDialog;
		loadingDialog = new ProgressDialog(owner.context);
		loadingDialog.setButton(StringResolver.getStringResource(R.string.btnOk),
				owner.new ClickHandler());
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}
}
