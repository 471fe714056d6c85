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
	 * Duration 0 is Toast.LENGTH_SHORT. The message is shown through its toString().
	 */
	public void run() {
		Toast.makeText(listener.shakeMoneyView.context, message.toString(), 0).show();
	}
}
