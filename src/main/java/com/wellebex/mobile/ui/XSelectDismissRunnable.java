/*
 * Runnable that dismisses the select's dialog if one has been created; otherwise it does nothing.
 */
package com.wellebex.mobile.ui;

class XSelectDismissRunnable implements Runnable {

	final XSelect select;

	XSelectDismissRunnable(XSelect select) {
		this.select = select;
	}

	public void run() {
		//如果对话框存在
		if(select.dialog != null)
		{
			select.dialog.dismiss();
		}
	}

}
