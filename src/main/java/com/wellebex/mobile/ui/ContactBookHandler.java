/*
 * Handles the completion message that ContactLoadThread sends once the contact buffer is filled.
 * It dismisses any progress dialog and passes the joined contact string to doFinal.
 */
package com.wellebex.mobile.ui;

import android.os.Handler;
import android.os.Message;

class ContactBookHandler extends Handler {
	final ContactBook book;
	ContactBookHandler(ContactBook book) {
		super();
		this.book = book;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only message code 1 is handled, which matches the code ContactLoadThread sends.
		if (msg.what == 1) {
			if (book.mDialog != null) {
				book.mDialog.dismiss();
			}
			if (book.mStringBuffer.length() > 0) {
				// Drops the leading '|' that ContactLoadThread puts before every entry, so "|a|b"
				// becomes "a|b".
				String result = book.mStringBuffer.delete(0, 1).toString();
				// Empties the shared buffer so a later load starts fresh.
				book.mStringBuffer.setLength(0);
				book.doFinal(result);
			}
		}
	}
}
