/*
 * A Runnable posted to the view's handler, so the ShakeMoneyListener.onResult object appears as a
 * short toast on the view's context.
 */
package com.wellebex.mobile.ui;

import android.widget.Toast;

class ShowToastTask implements Runnable {
	final ShakeMoneyListener listener;

	private final Object message;

	ShowToastTask(ShakeMoneyListener listener, Object o) {
		this.listener = listener;
		message = o;
	}

	/**
	 * The message is shown through its toString().
	 */
	public void run() {
		Toast.makeText(listener.shakeMoneyView.context, message.toString(), Toast.LENGTH_SHORT).show();
	}
}
