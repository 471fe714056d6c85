/*
 * Registers the owning album as a result listener on the hosting browser, then launches the camera
 * or the gallery. owner.context must be both an HSBrowser and an Activity, or the casts fail.
 */
package com.wellebex.mobile.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.wellebex.mobile.hsbrowser.HSBrowser;

import java.io.File;

/**
 * 拍照或从照片库选择：0 启动相机（请求码 1），1 打开照片库（请求码 0），结果由 PhotoAlbum.onRcvResult 处理。
 */
class ImageChooseListener implements DialogInterface.OnClickListener {
	final PhotoAlbum owner;

	ImageChooseListener(PhotoAlbum photoAlbum) {
		owner = photoAlbum;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((HSBrowser) owner.context).addResultListener(owner);
		Intent intent;
		if (which == 0) {
			File dir = new File(Environment.getExternalStorageDirectory() + owner.imgdir);
			dir.mkdirs();
			// The path is stored on the owner before launch, so the result handler can find the
			// file the camera writes. Naming it by currentTimeMillis gives each capture its own
			// file.
			owner.originalpath = new File(dir, System.currentTimeMillis() + ".jpg").getPath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(owner.originalpath)));
		} else {
			// Any choice other than 0 opens the gallery.
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		((Activity) owner.context).startActivityForResult(intent, which == 0 ? 1 : 0);
	}
}
