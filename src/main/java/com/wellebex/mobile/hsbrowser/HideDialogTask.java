/*
 * Runnable that hides the static RendererContext.loadingView when run.
 */
package com.wellebex.mobile.hsbrowser;

class HideDialogTask implements Runnable {
	final RendererContext owner;

	HideDialogTask(RendererContext pOwner) {
		this.owner = pOwner;
	}

	@Override
	public void run() {
		RendererContext.loadingView.hide();
	}
}
