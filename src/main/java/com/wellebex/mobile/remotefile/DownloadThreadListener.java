/*
 * Feeds one task's download-thread callbacks back into it: byte counts add to downloadedBytes
 * under task.lock, a completed thread leaves task.threads, and any error sets hasError for
 * ProgressThread.
 */
package com.wellebex.mobile.remotefile;

class DownloadThreadListener implements DownloadListener
{

	final DownloadTask task;
	DownloadThreadListener(DownloadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onProgress(TaskProgress progress) {
		
		synchronized(task.lock)
		{
			task.downloadedBytes+=progress.getBytes();
		}
		
	}

	@Override
	public void onCompleted(TaskProgress success) {
		
		task.threads.remove(success.getTask());
	}

	@Override
	public void onError(String errStr) {
		System.out.println("DownloadTask.enableDownloadThread().new DownloadRunnableListener() {...}.onError()");
		task.hasError|=true;
		
	}

	
}
