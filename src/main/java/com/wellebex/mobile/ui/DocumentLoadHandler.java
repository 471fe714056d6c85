/*
 * Network callback that turns received bytes into the grid's function document and caches it under
 * the given key in the root panel. It then rebuilds the grid's menu data and refreshes the
 * adapter. onData and onSuccess run the same steps, so each call to either replaces the previous
 * document. onResult ignores its argument.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.net.NetCallback;

import java.net.URI;

class DocumentLoadHandler extends NetCallback { final GridViewNoExchange grid;  private final URI uri; private final String cacheKey;
	DocumentLoadHandler(GridViewNoExchange grid, URI uri, String cacheKey) {
		super();
		this.grid = grid;
		this.uri = uri;
		this.cacheKey = cacheKey;
	}
	@Override
	public void onResult(Object result) {
	}
	@Override
	public void onData(byte data[]) {
		StyledDocument styleddocument = (StyledDocument) grid.createDocument(data, uri);
		grid.allfunctionDocument = styleddocument;
		AppStarter.controller.rootPanel.saveCache(cacheKey, styleddocument);
		grid.inflateMenuData();
		grid.refreshAdapter();
	}
	@Override
	public void onSuccess(byte data[]) {
		StyledDocument styleddocument = (StyledDocument) grid.createDocument(data, uri);
		grid.allfunctionDocument = styleddocument;
		AppStarter.controller.rootPanel.saveCache(cacheKey, styleddocument);
		grid.inflateMenuData();
		grid.refreshAdapter();
	}
}
