/*
 * Cancels the given dialog and ends the process only when RendererContext.initialized is true.
 * Otherwise the dialog is just cancelled and the app keeps running.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Dialog;

class ExitDialogTask implements Runnable {
	final RendererContext.ClickHandler owner;
	private final Dialog dialog;

	ExitDialogTask(RendererContext.ClickHandler pOwner, Dialog pd) {
		this.owner = pOwner;
		this.dialog = pd;
	}

	@Override
	public void run() {
		dialog.cancel();
		if (RendererContext.initialized) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
