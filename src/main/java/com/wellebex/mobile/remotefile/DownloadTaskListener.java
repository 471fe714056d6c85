package com.wellebex.mobile.remotefile;

/**
 * Calls may come from background threads, such as ProgressThread or whichever thread calls start.
 */
public interface DownloadTaskListener {

	/**
	 * 报告当前已下载进度
	 */
	public void onProgress(DlTaskProgressInfo info); 
	/**
	 * 下载过程出错
	 */
	public void onError(String errStr);
}
