package com.wellebex.mobile.util;

import android.app.AlertDialog;

/**
 * Used by showDialogSame. It behaves the same as DialogShowTask.
 */
class DialogShowTaskAlt implements Runnable {
	private final AlertDialog.Builder builder;

	DialogShowTaskAlt(AlertDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void run() {

		builder.create().show();
	}

}
