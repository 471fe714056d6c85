/*
 * Pairs a download thread with a byte count, which is the chunk size for progress events and the
 * range end at completion.
 */
package com.wellebex.mobile.remotefile;

/**
 * 下载进度对象
 */
public class TaskProgress {

	private DownloadThread task;
	private long bytes;

	public TaskProgress(DownloadThread task, long bytes) {
		this.task = task;
		this.bytes = bytes;
	}

	/**
	 * 返回该次进度对应的数据量
	 */
	public long getBytes() {
		return bytes;
	}

	/**
	 * 返回产生该进度的下载线程
	 */
	public DownloadThread getTask() {
		return task;
	}
}
