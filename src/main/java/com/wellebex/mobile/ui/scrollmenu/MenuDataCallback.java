/*
 * Network callback for a ScrollMenu's data: both onData and onSuccess parse the received bytes
 * into a StyledDocument through the menu, store it in the root panel cache under the given key,
 * and then fill the menu from it; onResult does nothing.
 */
package com.wellebex.mobile.ui.scrollmenu;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.net.NetCallback;

import java.net.URI;

/**
 * 下载ScrollMenu数据回调，缓存文档并填充菜单
 *
 */
class MenuDataCallback extends NetCallback{

	final ScrollMenu menu;
	private final URI uri;
	private final String cacheKey;
	
	MenuDataCallback(ScrollMenu menu,URI uri,String cacheKey){
		this.menu = menu;
		this.uri = uri;
		this.cacheKey = cacheKey;
	}
	
	@Override
	public void onResult(Object obj) {
	}

	@Override
	public void onData(byte[] data) {
		StyledDocument doc = (StyledDocument) (menu.createDocument(data, uri));
		AppStarter.controller.rootPanel.saveCache(this.cacheKey, doc);
		menu.inflateMenuData(doc);
	}

	@Override
	public void onSuccess(byte[] data) {
		StyledDocument doc = (StyledDocument) (menu.createDocument(data, uri));
		AppStarter.controller.rootPanel.saveCache(this.cacheKey, doc);
		
		menu.inflateMenuData(doc);
	}
}
