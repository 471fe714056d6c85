/*
 * Checks a fetched manifest before a deferred page request is sent with the stored arguments. When
 * the client is marked ready and the MD5 hex of the data matches the client's getCurrentUrl value,
 * the bytes are saved to the private file android.manifest and the client clears and reloads its
 * manifest. Each branch of onData and onResult leaves ready false and then calls sendPageRequest.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Context;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.util.Md5Util;

import java.io.FileOutputStream;
import java.net.URI;

import org.apache.http.NameValuePair;

class ManifestCallback implements ResponseHandler
{
	final RendererContext page;
	private final Element element;
	private final HSMLPanel panel;
	private final URI uri;
	private final String url;
	private final NameValuePair[] params;


	ManifestCallback(RendererContext page,Element element, HSMLPanel panel, URI uri, String url,
			NameValuePair[] params)
	{
		this.page = page;
		this.element = element;
		this.panel = panel;
		this.uri = uri;
		this.url = url;
		this.params = params;
	}

	@Override
	public void onData(byte[] data)
	{
		// Exceptions, including any thrown by sendPageRequest, are swallowed without logging.
		try
		{
			if (page.httpClient.ready)
			{
				if (Md5Util.md5HexBytes(data).equalsIgnoreCase(
						page.httpClient.getCurrentUrl()))
				{
					try
					{
						// If the write or the reload fails, ready is still cleared and the page
						// request still goes out.
						FileOutputStream fos = page.context.openFileOutput(
								"android.manifest", Context.MODE_PRIVATE);
						try
						{
							fos.write(data);
						}
						finally
						{
							fos.close();
						}
						page.httpClient.ready = false;
						page.httpClient.clearManifest(); page.httpClient.loadManifest();
					}
					catch (Exception e)
					{
						page.httpClient.ready = false;
					}
					page.sendPageRequest(element, panel, uri, url, params);
				}
				else
				{
					page.httpClient.ready = false;
					page.sendPageRequest(element, panel, uri, url, params);
				}
			}
			else
			{
				page.sendPageRequest(element, panel, uri, url, params);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onError(int errorCode)
	{
		
	}
	
	@Override
	public void onResult(Object result)
	{
		try
		{
			// A failed manifest fetch drops ready and sends the page request anyway.
			page.httpClient.ready = false;
			page.sendPageRequest(element, panel, uri, url, params);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onComplete(byte[] data)
	{
	}
}
