/*
 * Runnable that shows the select's dialog, doing nothing until the dialog has been created.
 */
package com.wellebex.mobile.ui;

class XSelectShowRunnable implements Runnable {

	final XSelect select;

	XSelectShowRunnable(XSelect select) {
		this.select = select;
	}

	public void run() {
		//如果对话框存在
		if (select.dialog != null) {
			select.dialog.show();
		}
	}

}
