/*
 * Shows the stored message as a toast with the stored context when run; Notifier posts it to its
 * main-thread handler.
 */
package com.wellebex.mobile.util;

import android.content.Context;
import android.widget.Toast;

class ToastTextTask implements Runnable {
	private final Context context;
	private final String message;

	ToastTextTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {

		Toast.makeText(context, message, 2000).show();
	}

}
