/*
 * Network callback for a single Paging image slot, bound to that slot's url and list index. Only
 * onData does any work: it obtains a bitmap, stores it in the slot and posts a
 * PagingAdapterNotifier through the Paging handler. That way the adapter refresh runs on the
 * handler's thread.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellebex.mobile.net.ResponseHandler;

import java.io.IOException;

class PagingImageCallback implements ResponseHandler {
	final Paging		paging;
	private final String		url;
	private final int			index;

	PagingImageCallback(Paging paging2, String url, int index) {
		super();
		paging = paging2;
		this.url = url;
		this.index = index;
	}

	@Override
	public void onError(int arg0) {
	}

	@Override
	public void onResult(Object arg0) {
	}

	@Override
	public void onData(byte[] data) {
		Bitmap bitmap = null;
		try {
			// A copy already saved under this url takes priority, and the downloaded bytes go
			// unused. Otherwise the bytes are decoded and the bitmap is saved for later.
			if (paging.fileUtils.existsInFilesDir(url)) {
				bitmap = paging.fileUtils.loadBitmap(url);
			} else {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				paging.fileUtils.saveBitmap(url, bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If imageResources is null, the result is dropped and no refresh is posted. Otherwise
		// index must already be a valid slot.
		if (paging.imageResources != null) {
			paging.imageResources.set(index, bitmap);
			paging.handler.post(new PagingAdapterNotifier(this));
		}
	}

	@Override
	public void onComplete(byte[] arg0) {
	}

}
