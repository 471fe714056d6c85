/*
 * A ResponseHandler whose four callbacks all return without acting, for requests whose response
 * needs no handling.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.net.ResponseHandler;

/**
 * The <code>NoOpCallback</code> does nothing.
 */
class NoOpCallback implements ResponseHandler
{
	final RendererContext page;

	NoOpCallback(RendererContext page)
	{
		this.page = page;
	}

	@Override
	public void onData(byte[] data)
	{
	}
	
	@Override
	public void onError(int errorCode)
	{
		
	}

	@Override
	public void onResult(Object result)
	{
	}

	@Override
	public void onComplete(byte[] data)
	{
	}
}
