/*
 * Makes or finds the confirmed photo's thumbnail in a folder built from external storage and
 * activity.cameraDir. An existing file is reused when the name already starts with "thumb_", or
 * when "thumb_" plus the name is already present. Otherwise the image is decoded, watermarked when
 * a watermark path is set, saved, and recycled. Each successful outcome sets
 * activity.thumbnailPath before sending what = 1, and an IOException sends what = -1.
 */
package com.wellebex.mobile.photo;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.wellebex.mobile.util.BitmapDecoder;
import com.wellebex.mobile.util.FileStorage;

import java.io.File;
import java.io.IOException;

class ThumbnailThread extends Thread {

	final PhotoPreviewActivity activity;
	private final String imagePath;
	private final Handler handler;

	ThumbnailThread(PhotoPreviewActivity activity, String imagePath,
			Handler handler) {
		this.activity = activity;
		this.imagePath = imagePath;
		this.handler = handler;
	}

	@Override
	public void run() {
		String cameraFolderPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + activity.cameraDir;
		File dir = new File(cameraFolderPath);
		// The folder is created first so that the thumbnail can be saved into it.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String fileName = FileStorage.getFileName(imagePath);
		String thumbPath = cameraFolderPath + fileName;
		// Example: for a file named "a.jpg", the candidate is the folder plus "thumb_a.jpg"; a
		// name that already starts with "thumb_" is looked up as it is.
		if (fileName.startsWith("thumb_") && new File(thumbPath).exists()) {
			activity.thumbnailPath = thumbPath;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			String thumbFileName = "thumb_" + fileName;
			thumbPath = cameraFolderPath + thumbFileName;
			if (new File(thumbPath).exists()) {
				activity.thumbnailPath = thumbPath;
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				Bitmap imgPath = null;
				Bitmap waterPath = null;
				try {
					imgPath = BitmapDecoder
							.decode(activity, imagePath, 800, 0, null,
									true);
					if (activity.waterImagePath != null) {
						String uri = "assets://" + activity.waterImagePath;
						waterPath = BitmapDecoder.decode(activity, uri,
								0, 0, null, false);
					}

					if (waterPath != null) {
						// The watermark goes 10 px from the bottom-right corner: an 800 x 600
						// image with a 100 x 50 mark places it at (690, 540).
						int imageWidth = imgPath.getWidth();
						int imageHeight = imgPath.getHeight();
						Bitmap bitmap = BitmapDecoder.drawWatermark(imgPath,
								waterPath, imageWidth - waterPath.getWidth()
										- 10, imageHeight
										- waterPath.getHeight() - 10);
						// The sources are recycled once drawn into the composite, and the
						// composite is recycled after saving.
						imgPath.recycle();
						waterPath.recycle();
						BitmapDecoder.saveBitmap(activity, thumbPath, bitmap,
								80);
						bitmap.recycle();
						System.gc();
					} else {
						BitmapDecoder.saveBitmap(activity, thumbPath, imgPath,
								80);
						imgPath.recycle();
						System.gc();
					}
					activity.thumbnailPath = thumbPath;
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}
	}

}
