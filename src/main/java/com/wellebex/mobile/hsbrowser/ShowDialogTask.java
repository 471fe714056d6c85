/*
 * Runnable that shows the static RendererContext.loadingView; HideDialogTask is its counterpart.
 */
package com.wellebex.mobile.hsbrowser;

/**
 * 显示对话框线程处理
 * 
 * 
 */
class ShowDialogTask implements Runnable {
	final RendererContext owner;

	ShowDialogTask(RendererContext pOwner) {
		this.owner = pOwner;
	}

	@Override
	public void run() {
		RendererContext.loadingView.show();
	}
}
