/*
 * Decodes a downloaded image into the bitmap of a nine-patch style background and refreshes the
 * owning element. A bitmap already in the shared BitmapCache for the URI is reused without
 * decoding. Otherwise the bytes are decoded and, unless scaling is turned off, scaled by the
 * configured factors; the result is stored on the background and cached under the URI. Only onData
 * does any work; the other callbacks are empty.
 */
package com.wellebex.mobile.hsbrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.wellebex.mobile.css.BitmapCache;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.util.AppConfig;

import java.net.URI;

/**
 * 背景九宫格图片加载
 * 
 * 
 */
class Background9ImageCallback implements ResponseHandler {
	final RendererContext owner;
	private final URI uri;
	private final Background9 background;

	private final Element element;

	Background9ImageCallback(RendererContext pOwner, URI pUri,
			Background9 bg9, Element element) {
		this.owner = pOwner;
		this.uri = pUri;
		this.background = bg9;
		this.element = element;
	}

	@Override
	public void onData(byte[] responseBody) {
		try {
			// On a cache hit responseBody is not read at all.
			if (BitmapCache.containsBitmap(uri)) {
				background.image = BitmapCache.getBitmap(uri);
				element.refreshBackground9();
			} else {
				// If the bytes cannot be decoded, decodeByteArray returns null, getWidth then
				// throws, and the catch below prints the exception, leaving the background
				// unchanged.
				Bitmap cachedBitmap = BitmapFactory.decodeByteArray(
						responseBody, 0, responseBody.length);
				if (!AppConfig.noScaling) {
					Matrix matrix = new Matrix();
					int width = cachedBitmap.getWidth();
					int height = cachedBitmap.getHeight();
					// A one-pixel strip is scaled only along its long side: 1x20 gets (1, scaleY),
					// 20x1 gets (scaleX, 1), and 1x1 keeps scale 1.
					if ((width == 1) || (height == 1)) {
						if ((width == 1) && (height != 1)) {
							matrix.postScale(1.0F, AppConfig.scaleY);
						} else if ((width != 1) && (height == 1)) {
							matrix.postScale(AppConfig.scaleX, 1.0F);
						} else {
							matrix.postScale(1.0F, 1.0F);
						}
					} else {
						matrix.postScale(AppConfig.scaleX, AppConfig.scaleY);
					}
					Bitmap bm = Bitmap.createBitmap(cachedBitmap, 0, 0, width,
							height, matrix, true);
					// The unscaled original is recycled when a separate scaled copy was made.
					if (bm != cachedBitmap) {
						cachedBitmap.recycle();
					}
					background.image = bm;
					element.refreshBackground9();
				} else {
					background.image = cachedBitmap;
					element.refreshBackground9();
				}
				// Both branches reach this line, so the cache holds whichever bitmap was finally
				// assigned.
				BitmapCache.putBitmap(uri, background.image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete(byte[] arg0) {

	}

	@Override
	public void onError(int arg0) {

	}

	@Override
	public void onResult(Object arg0) {

	}

}
