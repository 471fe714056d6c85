package com.wellebex.mobile.remotefile;

/**
 * 此接口定义了关注下载进程的Listener
 */
public interface DownloadListener {

	/**
	 * 下载中回调方法，在回调方法中可以更新UI
	 */
	public void onProgress(TaskProgress progrees);

	/**
	 * 下载完成回调方法,在回调方法中可以更新UI
	 */
	public void onCompleted(TaskProgress progress);

	/**
	 * 发生异常时回调方法，在回调方法中可以更新UI或抛出异常
	 */
	public void onError(String e);

}
