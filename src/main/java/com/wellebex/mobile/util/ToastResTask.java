/*
 * Shows a toast of string resource resId with the stored context when run; Notifier posts it to
 * the main thread.
 */
package com.wellebex.mobile.util;

import android.content.Context;
import android.widget.Toast;

class ToastResTask implements Runnable {
	private final Context context;
	private final int resId;

	ToastResTask(Context context, int resId) {
		this.context = context;
		this.resId = resId;
	}

	@Override
	public void run() {

		Toast.makeText(context, resId, 2000).show();
	}

}
