/*
 * Network callback that turns the loaded bytes into the grid's full function document. onData and
 * onSuccess take the same steps: parse with uri as the base, store the result as
 * allfunctionDocument, and save it in the root panel cache under cacheKey. They then rebuild the
 * menu data and redraw the grid; onResult ignores its argument.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.net.NetCallback;

import java.net.URI;

class ScrollGridLoadCallback extends NetCallback {

    final ScrollGrid grid;

    private final URI uri;

    private final String cacheKey;

    ScrollGridLoadCallback(ScrollGrid grid,URI uri,String cacheKey) {
        this.grid = grid;
        this.uri = uri;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onData(byte[] data) {
        StyledDocument specialFid = (StyledDocument) grid.createDocument(data, uri);
        //保存所有的功能
        grid.allfunctionDocument = specialFid;
        AppStarter.controller.rootPanel.saveCache(cacheKey, specialFid);
        grid.inflateMenuData();
        grid.refreshGridview();
    }

    @Override
    public void onSuccess(byte[] data) {
        StyledDocument doc = (StyledDocument) grid.createDocument(data, uri);
        //保存所有的功能
        grid.allfunctionDocument = doc;
        AppStarter.controller.rootPanel.saveCache(cacheKey, doc);
        grid.inflateMenuData();
        grid.refreshGridview();
    }
}
