package com.wellebex.mobile.photo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class DialogDismissHandler extends Handler {

	final PhotoPreviewActivity activity;
	private final ProgressDialog dialog;

	DialogDismissHandler(PhotoPreviewActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// 回收当前bitmap资源
		if (activity.bitmap != null && !activity.bitmap.isRecycled()) {
			activity.bitmap.recycle();
			activity.bitmap = null;
			System.gc();
		}
		dialog.dismiss();
		// ThumbnailThread sends 1 for success and -1 for failure. Any other code only dismisses
		// the dialog.
		switch (msg.what) {
		case 1:
			activity.finishWithResult(true);
			break;
		case -1:
			activity.finishWithResult(false);
			break;
		}
	}

}
