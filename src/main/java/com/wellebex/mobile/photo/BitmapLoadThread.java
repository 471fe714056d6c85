/*
 * Background thread that, given a non-empty path to an existing file, decodes it with
 * BitmapDecoder. It passes the activity's imageWidth, imageHeight and RGB_565, then hands the
 * bitmap to the handler as a message with what = 1.
 */
package com.wellebex.mobile.photo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.mobile.util.BitmapDecoder;

import java.io.File;

class BitmapLoadThread extends Thread {

	final PhotoPreviewActivity activity;
	private final String imagePath;
	private final Handler handler;

	BitmapLoadThread(PhotoPreviewActivity activity, String imagePath,
			Handler handler) {
		this.activity = activity;
		this.imagePath = imagePath;
		this.handler = handler;
	}

	@Override
	public void run() {
		// An empty path or a missing file sends no message, so the current image stays in place.
		if (!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (file.exists()) {
				System.out.println("exist.......................");
				Bitmap bitmap = BitmapDecoder.decode(activity, imagePath,
						activity.imageWidth, activity.imageHeight,
						Bitmap.Config.RGB_565, false);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		}
	}

}
