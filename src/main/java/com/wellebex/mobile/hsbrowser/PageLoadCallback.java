/*
 * Parses a loaded HTML page and shows it in the given panel, making that panel the page's current
 * one. onData always parses the bytes. onDocumentData reuses a document the caller supplies;
 * otherwise it parses, marks the result with storeviewmark and registers it in DocumentRegistry,
 * keyed by the MD5 hex of the raw bytes. onResult shows an error page and stops the protect
 * service.
 */
package com.wellebex.mobile.hsbrowser;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.DocumentRegistry;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.net.DocumentResponseHandler;
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.util.Md5Util;
import com.wellebex.mobile.util.StringResolver;

import java.net.URI;

/**
 * Callback that handles loading new pages into the same panel.
 */
class PageLoadCallback implements DocumentResponseHandler
{
	final RendererContext page;

	private final RendererContext sourcePage;

	private final URI uri;

	private final HSMLPanel panel;

	PageLoadCallback(RendererContext page, RendererContext sourcePage, URI uri,
			HSMLPanel panel)
	{
		this.page = page;
		this.sourcePage = sourcePage;
		this.uri = uri;
		this.panel = panel;
	}

	@Override
	public void onData(byte[] data)
	{
		try
		{
			StyledDocument document;
			document = new StyledDocument(sourcePage);
			document.url = uri;

			DefaultParserHandler handler = new DefaultParserHandler(document);
			// Decoding uses the platform default charset.
			String content=new String(data);

			HtmlParser parser = new HtmlParser(content);
			parser.skipBlank = true;
			parser.setHandler(handler);
			parser.parse();

			page.currentPanel = panel;
			panel.load(document);
			panel.saveCache(document);

		}
		catch (Exception e)
		{
			// Parse or load failures end loading; a successful load does not call stopLoading
			// here.
			e.printStackTrace();
			page.stopLoading();
		}
	}

	@Override
	public void onError(int errorCode)
	{
		
	}
	
	@Override
	public void onResult(Object result)
	{
		if (!RendererContext.skipLoad)
		{
			page.loadPage(StringResolver.getStringResource(R.string.defaultError)+result);
		}
		// stopProtectService runs even when skipLoad suppresses the error page.
		page.stopProtectService();
	}

	@Override
	public void onComplete(byte[] data)
	{
	}

	@Override
	public void onDocumentData(byte[] data, StyledDocument document)
	{
		try
		{
			if (document != null)
			{
				// A supplied document is already parsed, so it goes through loadView and is not
				// cached again with saveCache.
				document.setAttribute("storeviewmark", "true");
				page.currentPanel = panel;
				panel.loadView(document);
			}
			else
			{
				document = new StyledDocument(sourcePage);
				document.url = uri;

				DefaultParserHandler handler = new DefaultParserHandler(document);
				String content=new String(data);
				HtmlParser parser = new HtmlParser(content);
				parser.skipBlank = true;
				parser.setHandler(handler);
				parser.parse();

				document.setAttribute("storeviewmark", "true");
				// The key is the MD5 hex of the bytes exactly as received, before any decoding.
				DocumentRegistry.putDocument(Md5Util.md5HexBytes(data), document);

				page.currentPanel = panel;
				panel.load(document);
				panel.saveCache(document);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			page.stopLoading();
		}
	}

}
