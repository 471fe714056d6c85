/*
 * Callback interface that receives a failure described as a message string.
 */
package com.wellebex.mobile.remotefile;

public interface ErrorListener {

	/**
	 * 发生异常时回调方法，在回调方法中可以更新UI或抛出异常
	 */
	public void onError(String e);

}
