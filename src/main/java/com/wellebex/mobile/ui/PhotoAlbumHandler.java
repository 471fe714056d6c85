/*
 * Applies the messages sent by PhotoAlbumLoadThread to the PhotoAlbum on this handler's thread. It
 * frees the previous bitmap, copies the file string into the element's value attribute and shows
 * the new bitmap.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PhotoAlbumHandler extends Handler {
	final PhotoAlbum		owner;

	PhotoAlbumHandler(PhotoAlbum photoAlbum) {
		owner = photoAlbum;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Messages whose what is not 1 are ignored. For a what of 1, the old bitmap is
			// recycled and dropped before the new one is read.
			if (owner.mbitmap != null && !owner.mbitmap.isRecycled()) {
				owner.mbitmap.recycle();
				owner.mbitmap = null;
				System.gc();
			}
			Bundle data = msg.getData();
			if (data != null) {
				String stt = data.getString("imgbytestring");
				if (stt != null) {
					System.out.println("result : " + stt.length());
					if (owner.element != null) {
						owner.element.setAttribute(EmbedComponent.KEY_VALUE, stt);
					}
				}
				// The bitmap is set even if no string arrived, and a null bitmap clears the image
				// shown.
				Bitmap bitmap = data.getParcelable("imgobj");
				owner.mbitmap = bitmap;
				owner.setImageBitmap(bitmap);
			}
		}
	}
}
