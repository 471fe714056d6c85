/*
 * Runnable that passes its resource list to Paging.downloadResources, so the download runs on
 * whichever thread executes this task.
 */
package com.wellebex.mobile.ui;

import java.util.ArrayList;

class PagingDownloadTask implements Runnable {
	final Paging				paging;
	private final ArrayList	resources;

	PagingDownloadTask(Paging paging2, ArrayList resources) {
		super();
		paging = paging2;
		this.resources = resources;
	}

	public void run() {
		paging.downloadResources(resources);
	}

}
