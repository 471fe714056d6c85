/*
 * Applies a downloaded style sheet to an element's document. onData parses the CSS, registers its
 * rule sets in StyleRegistry under the sheet's URI and makes that URI current. It then loads the
 * registry's primary rules into the document when there are any and redraws its views. Loading
 * stops on success, on failure and in onResult.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.css.SelectorIndex;
import com.wellebex.mobile.css.StyleRegistry;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.parse.CssParser;
import com.wellebex.mobile.parse.DefaultCssParserHandler;
import com.wellebex.mobile.ui.HSMLPanel;

import java.net.URI;

class StyleSheetRefreshCallback implements ResponseHandler
{
	final RendererContext page;
	private final Element element;

	private final URI uri;

	StyleSheetRefreshCallback(RendererContext page,Element element, URI uri)
	{
		this.page = page;
		this.element = element;
		this.uri = uri;
	}

	@Override
	public void onData(byte[] data)
	{
		try
		{
			DefaultCssParserHandler handler = new DefaultCssParserHandler();
			CssParser cssParser = new CssParser(new String(data));
			cssParser.trimValues=true;
			cssParser.setHandler(handler);
			cssParser.parseStylesheet();
			StyledDocument doc = (StyledDocument) element.ownerDocument;
			StyleRegistry.register(uri, handler.prefixedRules, handler.plainRules, handler.ruleList);
			StyleRegistry.setCurrentUri(uri);
			SelectorIndex index = StyleRegistry.getPrimaryRules();
			if(null!=index){
				doc.loadStyleSheet(index);
			}
			doc.updateAllViews();
			
			// A document bound to a nested panel has a host element, and the host's document is
			// redrawn as well.
			Element parent = ((HSMLPanel) doc.bindView).element;
			if (null != parent)
				((StyledDocument) parent.ownerDocument).updateAllViews();
			
			page.stopLoading();
		}
		catch (Exception e)
		{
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
		page.stopLoading();
	}

	@Override
	public void onComplete(byte[] data)
	{
	}
}
