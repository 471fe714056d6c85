/*
 * Runnable that opens a dialog holding a new HSMLPanel loaded with the given document. It replaces
 * the owner's progressDialog and contentPanel fields, so any earlier dialog or panel held there is
 * no longer referenced by the owner.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.OpenStyleDialog;

/**
 * 弹出窗口页面展示任务
 * 
 */
class DialogPanelShower implements Runnable {
	final RendererContext owner;
	private final StyledDocument document;

	DialogPanelShower(RendererContext pOwner, StyledDocument document) {
		this.owner = pOwner;
		this.document = document;
	}

	@Override
	public void run() {
		owner.progressDialog = new OpenStyleDialog(owner.context);
		// Closing this dialog calls the shared RendererContext event listener through
		// DismissListener.
		owner.progressDialog.setOnDismissListener(new DismissListener(this));
		owner.contentPanel = new HSMLPanel(owner.context, owner.mainHandler);
		owner.contentPanel.load(document);
		owner.progressDialog.setContentView(owner.contentPanel);
		// The loading view is hidden only after the panel has loaded the document.
		owner.hideLoading();
		owner.progressDialog.show();
	}
}
