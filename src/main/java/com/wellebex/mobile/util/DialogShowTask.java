/*
 * Builds and shows an alert dialog from the stored builder when run; Notifier posts it to its
 * main-thread handler.
 */
package com.wellebex.mobile.util;

import android.app.AlertDialog;

class DialogShowTask implements Runnable {
	private final AlertDialog.Builder builder;

	DialogShowTask(AlertDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void run() {

		builder.create().show();
	}

}
