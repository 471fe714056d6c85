/*
 * Response handler that turns arriving bytes into the grid's function document and caches it in
 * the root panel under the given key. It then rebuilds the grid's menu data, refreshes the
 * adapter, and writes the encoded bytes to a private app file named from the URI. The other
 * callbacks are empty, so completion, results and errors change nothing.
 */
package com.wellebex.mobile.ui;

import android.content.Context;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.util.ByteCodec;
import com.wellebex.mobile.util.Md5Util;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URI;

class DocumentCacheCallback implements ResponseHandler { final GridViewNoExchange grid;  private final URI uri; private final String cacheKey;
	DocumentCacheCallback(GridViewNoExchange grid, URI uri, String cacheKey) {
		super();
		this.grid = grid;
		this.uri = uri;
		this.cacheKey = cacheKey;
	}
	@Override
	public void onData(byte data[]) {
		FileOutputStream fileoutputstream = null;
		ObjectOutputStream objectoutputstream = null;
		StyledDocument styleddocument = (StyledDocument) grid.createDocument(data, uri);
		grid.allfunctionDocument = styleddocument;
		// The document is stored in the cache and on the grid before inflateMenuData and
		// refreshAdapter run.
		AppStarter.controller.rootPanel.saveCache(cacheKey, styleddocument);
		grid.inflateMenuData();
		grid.refreshAdapter();

		// MODE_PRIVATE replaces any earlier file with the same name, so each response overwrites
		// the stored copy for this URI.
		try {
			// The file name is the MD5 hex of the URI string.
			fileoutputstream = grid.context.openFileOutput(Md5Util.md5Hex(uri.toString()), Context.MODE_PRIVATE);
			objectoutputstream = new ObjectOutputStream(fileoutputstream);
			// The stored object is whatever ByteCodec.encode returns for the raw bytes, written
			// with Java serialization.
			objectoutputstream.writeObject(ByteCodec.encode(data));
		} catch (Exception exception) {
			// A failed write is only logged; the in-memory document and cache stay updated.
			exception.printStackTrace();
		} finally {
			try {
				// The object stream is closed before the file stream, and errors while closing are
				// ignored.
				if (objectoutputstream != null) objectoutputstream.close();
				if (fileoutputstream != null) fileoutputstream.close();
			} catch (Exception exception) {
			}
		}
	}
	@Override
	public void onComplete(byte data[]) {
	}
	@Override
	public void onResult(Object result) {}
	@Override
	public void onError(int code) {}
}
