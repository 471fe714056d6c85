/*
 * Decodes downloaded bytes into a Bitmap, sets it as the image element's picture and updates the
 * element's view. Unlike the background callbacks, it does no scaling and no caching. Exceptions
 * are printed and dropped.
 */
package com.wellebex.mobile.hsbrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.net.ResponseHandler;

/**
 * 图片下载回调
 * 
 * 
 */
class ImageBitmapCallback implements ResponseHandler {
	final RendererContext owner;
	private final ImageElement element;

	ImageBitmapCallback(RendererContext pOwner, ImageElement pElement) {
		this.owner = pOwner;
		this.element = pElement;
	}

	@Override
	public void onData(byte[] responseBody) {
		try {
			// Bytes that cannot be decoded yield null, and that null is passed to setImage
			// unchanged.
			Bitmap imageBitmap = BitmapFactory.decodeByteArray(responseBody, 0,
					responseBody.length);
			element.setImage(imageBitmap);
			element.updateView();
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
