/*
 * Background thread that loads a chosen image file for a PhotoAlbum. It decodes a bitmap sized to
 * the album's realWidth and realHeight and converts the file's raw bytes with SDRSAUtil.byte2hex.
 * It then sends both to the given handler in one message whose what is 1, under the keys that
 * PhotoAlbumHandler reads.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.mobile.rsautil.SDRSAUtil;
import com.wellebex.mobile.util.BitmapDecoder;
import com.wellebex.mobile.util.FileStorage;

import java.io.File;

class PhotoAlbumLoadThread extends Thread {
	final PhotoAlbum		owner;
	private final String		imagePath;
	private final Handler		handler;

	PhotoAlbumLoadThread(PhotoAlbum photoAlbum, String imgPath, Handler handler) {
		super();
		owner = photoAlbum;
		imagePath = imgPath;
		this.handler = handler;
	}

	@Override
	public void run() {
		// An empty path or a missing file sends no message, so the album keeps its current image.
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
			System.out.println("exist.......................");
			Message msgObj = new Message();
			msgObj.what = 1;
			Bundle bData = new Bundle();
			Bitmap bitmap = BitmapDecoder.decode(owner.context, imagePath, owner.realWidth, owner.realHeight, null, true);
			byte[] readBytes = FileStorage.readBytes(owner.context, imagePath);
			if (readBytes != null) {
				String byte2hex = SDRSAUtil.byte2hex(readBytes);
				// mresultString is set here on the background thread, before the message reaches
				// the handler.
				owner.mresultString = byte2hex;
				bData.putString("imgbytestring", byte2hex);
			}
			// The bitmap is added even if the bytes could not be read; in that case the handler
			// shows the image but writes no value attribute.
			bData.putParcelable("imgobj", bitmap);
			msgObj.setData(bData);
			handler.sendMessage(msgObj);
		}
	}

}
