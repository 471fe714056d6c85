/*
 * Parses a downloaded stylesheet and registers its three rule collections in StyleRegistry under
 * the URI, then makes that URI current. It applies the primary selector index to the element's
 * document, redraws all of that document's views, and then calls owner.startSession. An exception
 * is printed and stops the sequence, so startSession is not reached.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.css.SelectorIndex;
import com.wellebex.mobile.css.StyleRegistry;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.parse.CssParser;
import com.wellebex.mobile.parse.DefaultCssParserHandler;

import java.net.URI;

/**
 * 文档样式表处理
 * 
 */
class StyleSheetCallback implements ResponseHandler {
	final RendererContext owner;
	private final URI uri;
	private final Element element;

	StyleSheetCallback(RendererContext pOwner, URI pUri, Element ele) {
		this.owner = pOwner;
		this.uri = pUri;
		this.element = ele;
	}

	@Override
	public void onData(byte[] responseBody) {
		try {
			DefaultCssParserHandler parserHandler = new DefaultCssParserHandler();
			String cachedCssString = new String(responseBody);
			CssParser cssParser = new CssParser(cachedCssString);
			// Property values are trimmed while parsing.
			cssParser.trimValues = true;
			cssParser.setHandler(parserHandler);
			cssParser.parseStylesheet();
			StyleRegistry.register(uri, parserHandler.prefixedRules,
					parserHandler.plainRules, parserHandler.ruleList);
			StyleRegistry.setCurrentUri(uri);
			SelectorIndex selectorIndex = StyleRegistry.getPrimaryRules();
			// With no primary index, the views are still redrawn and the session is still started.
			if (selectorIndex != null) {
				((StyledDocument) element.ownerDocument)
						.loadStyleSheet(selectorIndex);
			}
			((StyledDocument) element.ownerDocument).updateAllViews();
			owner.startSession();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete(byte[] arg0) {

	}

	@Override
	public void onError(int arg0) {

	}

	@Override
	public void onResult(Object arg0) {

	}

}
