/*
 * Finishes the thumbnail step on the handler's thread. It releases the preview bitmap, dismisses
 * the progress dialog, then ends the activity according to msg.what: 1 means success with the
 * thumbnail path, and -1 means cancelled.
 */
package com.wellebex.mobile.photo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
			// Any ImageView holding the bitmap is emptied before recycle, since drawing a recycled
			// bitmap throws.
			clearBitmapFromViews(activity.getWindow().getDecorView(), activity.bitmap);
			activity.bitmap.recycle();
			activity.bitmap = null;
			System.gc();
		}
		dialog.dismiss();
		// Any other what value dismisses the dialog but leaves the activity open.
		switch (msg.what) {
		case 1:
			activity.finishWithResult(true);
			break;
		case -1:
			activity.finishWithResult(false);
			break;
		}
	}

	private static void clearBitmapFromViews(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			// Matching is by identity, so only views showing this exact bitmap are cleared.
			if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == bitmap) {
				((ImageView) view).setImageDrawable(null);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearBitmapFromViews(group.getChildAt(i), bitmap);
			}
		}
	}

}
