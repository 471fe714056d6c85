/*
 * Runnable that tells the Paging adapter its data changed, if the adapter exists.
 */
package com.wellebex.mobile.ui;

class PagingNotifyTask implements Runnable {
	final Paging		owner;

	PagingNotifyTask(Paging paging2) {
		owner = paging2;
	}

	public void run() {
		if (owner.ba != null) {
			owner.ba.notifyDataSetChanged();
		}
	}

}
