/*
 * Runs on the main handler to show a parsed document: it builds a fresh dialog and panel on the
 * source controller, loads and caches the document, makes the panel current, then hides the
 * loading indicator before showing the dialog.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.OpenStyleDialog;

class DocumentShowTask implements Runnable {

	final DocumentResponseHandler source;
	private final StyledDocument document;

	DocumentShowTask(DocumentResponseHandler source, StyledDocument doc) {
		this.source = source;
		this.document = doc;
	}

	@Override
	public void run() {
		// A new dialog and panel are created on every run, replacing whatever the controller held
		// before.
		source.controller.progressDialog = new OpenStyleDialog(source.controller.context);
		source.controller.contentPanel = new HSMLPanel(source.controller.context, source.controller.mainHandler);
		source.controller.contentPanel.load(document);
		source.controller.contentPanel.saveCache(document);
		source.controller.currentPanel = source.controller.contentPanel;
		source.controller.progressDialog.setContentView(
				source.controller.contentPanel);
		source.controller.hideLoading();
		source.controller.progressDialog.show();
	}
}
