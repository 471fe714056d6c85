/*
 * Deletes a canceled task's target file on its own thread, if one was chosen.
 */
package com.wellebex.mobile.remotefile;

class CanceledFileCleaner extends Thread
{

	final DownloadTask task;
	CanceledFileCleaner(DownloadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		if(task.targetFile!=null)
			task.targetFile.delete();
		
	}
}
