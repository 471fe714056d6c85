package com.wellebex.mobile.net;

/**
 * Empty onError and onComplete leave subclasses only onSuccess to implement.
 */
public abstract class NetCallback implements ResponseHandler{
	
	@Override
	public void onError(int port) {
		
	}
	
	@Override
	public void onComplete(byte[] data) {
		
	}
	
	public abstract void onSuccess(byte[] data);
	
}
