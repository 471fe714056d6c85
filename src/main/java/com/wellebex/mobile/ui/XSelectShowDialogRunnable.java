/*
 * Builds the select's dialog from the parsed data and lets an outside touch cancel it; showing is
 * left to XSelectShowRunnable.
 */
package com.wellebex.mobile.ui;

class XSelectShowDialogRunnable implements Runnable {

	final XSelectDownloadCallback callback;

	XSelectShowDialogRunnable(XSelectDownloadCallback callback) {
		this.callback = callback;
	}

	public void run() {
		callback.select.dialog = new XSelectDialog(callback.select.xselect, callback.select.context,
				callback.select.compiledXml);
		callback.select.dialog.setCanceledOnTouchOutside(true);
	}

}
