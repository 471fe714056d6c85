/*
 * Takes the decoded bitmap from a message with what = 1, recycles the previous preview bitmap if
 * it is still live, and shows the new one in activity.imageView. Other messages are ignored.
 */
package com.wellebex.mobile.photo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {

	final PhotoPreviewActivity activity;

	ImageLoadHandler(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (activity.bitmap != null && !activity.bitmap.isRecycled()) {
				activity.bitmap.recycle();
				activity.bitmap = null;
				System.gc();
			}
			activity.bitmap = (Bitmap) msg.obj;
			activity.imageView.setImageBitmap(activity.bitmap);
		}
	}

}
