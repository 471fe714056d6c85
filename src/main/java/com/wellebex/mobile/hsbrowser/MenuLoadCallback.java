/*
 * Parses a fetched menu page into a StyledDocument and loads it into the panel as a menu in the
 * given mode, then sends a register request for targetUri into the same panel. The request is sent
 * whenever mode is 0 or the sliding menu reports mode 1. This holds whether parsing succeeded,
 * threw an exception, or the fetch ended in onResult, so the follow-on request never depends on
 * the menu loading. onDocumentData is empty.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.net.DocumentResponseHandler;
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.ui.HSMLPanel;

import java.net.URI;

import org.apache.http.NameValuePair;

class MenuLoadCallback implements DocumentResponseHandler {

	final RendererContext owner;
	private final URI url;
	private final HSMLPanel panel;
	private final int mode;
	private final URI targetUri;
	private final NameValuePair[] params;
	private final RendererContext parent;

	MenuLoadCallback(RendererContext pOwner, RendererContext pnt, URI docUrl,
			HSMLPanel pnl, int pmode, URI url4, NameValuePair[] pParams) {
		this.owner = pOwner;
		this.parent = pnt;
		this.url = docUrl;
		this.panel = pnl;
		this.mode = pmode;
		this.targetUri = url4;
		this.params = pParams;
	}

	@Override
	public void onData(byte[] responseBody) {
		try {
			StyledDocument styledDoc = new StyledDocument(this.parent, true);
			styledDoc.url = this.url;

			DefaultParserHandler parserHandler = new DefaultParserHandler(
					styledDoc);
			String cachedHtmlString = new String(responseBody);
			HtmlParser htmlParser = new HtmlParser(cachedHtmlString);
			htmlParser.skipBlank = true;

			htmlParser.setHandler(parserHandler);
			htmlParser.parse();

			// The menu is loaded before the register request is sent.
			panel.loadMenu(styledDoc, mode);
			if (mode == 0
					|| AppStarter.browser.getSlidingMenu().getMode() == 1) {
				owner.sendRegisterRequest(null, panel, targetUri, "self",
						params);
			}
		} catch (Exception e) {
			// The exception is not printed; this branch only repeats the register step under the
			// same condition.
			if (mode == 0
					|| AppStarter.browser.getSlidingMenu().getMode() == 1) {
				owner.sendRegisterRequest(null, panel, targetUri, "self",
						params);
			}
		}
	}

	@Override
	public void onResult(Object object) {
		// A failed menu load still sends the register request, on the same condition as onData.
		if (mode == 0
				|| AppStarter.browser.getSlidingMenu().getMode() == 1) {
			owner.sendRegisterRequest(null, panel, targetUri, "self", params);
		}
	}

	@Override
	public void onComplete(byte[] arg0) {

	}

	@Override
	public void onError(int arg0) {

	}

	@Override
	public void onDocumentData(byte[] responseBody, StyledDocument document) {

	}
}
