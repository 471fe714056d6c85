/*
 * Callbacks a NetRequest uses to deliver results, codes and bytes.
 */
package com.wellebex.mobile.net;

public interface ResponseHandler
{

	void onResult(Object result);
	
	void onError(int code);

	void onData(byte[] data);

	void onComplete(byte[] data);
	
}
