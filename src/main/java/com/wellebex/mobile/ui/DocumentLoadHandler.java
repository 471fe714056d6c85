package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.net.NetCallback;

import java.net.URI;

/**
 * Network callback that parses the response into the function document, caches it under cacheKey
 * and rebuilds the grid.
 */
class DocumentLoadHandler extends NetCallback { final GridViewNoExchange this$0;  private final URI uri; private final String cacheKey;
	DocumentLoadHandler(GridViewNoExchange gridviewnoexchange, URI uri, String s) {
		super();
		this$0 = gridviewnoexchange;
		this.uri = uri;
		cacheKey = s;
	}
	@Override
	public void onResult(Object obj) {
	}
	/**
	 * onData and onSuccess do the same work, so either callback path fills the grid.
	 */
	@Override
	public void onData(byte abyte0[]) {
		StyledDocument styleddocument = (StyledDocument) this$0.createDocument(abyte0, uri);
		this$0.allfunctionDocument = styleddocument;
		AppStarter.controller.rootPanel.saveCache(cacheKey, styleddocument);
		this$0.inflateMenuData();
		this$0.refreshAdapter();
	}
	@Override
	public void onSuccess(byte abyte0[]) {
		StyledDocument styleddocument = (StyledDocument) this$0.createDocument(abyte0, uri);
		this$0.allfunctionDocument = styleddocument;
		AppStarter.controller.rootPanel.saveCache(cacheKey, styleddocument);
		this$0.inflateMenuData();
		this$0.refreshAdapter();
	}
}
