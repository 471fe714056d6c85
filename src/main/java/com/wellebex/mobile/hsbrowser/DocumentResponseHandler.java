/*
 * Parses a fetched page into a StyledDocument bound to the target controller, then posts it
 * through DocumentShowTask on the main handler of the controller that made the request. A parse
 * failure stops loading, and a result callback loads an error page unless RendererContext.skipLoad
 * is set.
 */
package com.wellebex.mobile.hsbrowser;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.util.StringResolver;

import java.net.URI;

class DocumentResponseHandler implements ResponseHandler {

	/**
	 * Owns the main handler, dialog and panels that DocumentShowTask fills in.
	 */
	final RendererContext controller;

	private final URI url;
	private final RendererContext targetController;

	DocumentResponseHandler(RendererContext controller, RendererContext targetController, URI url) {
		this.controller = controller;
		this.targetController = targetController;
		this.url = url;
	}

	@Override
	public void onData(byte[] data) {
		// Parsing runs on the calling thread and only the display step is posted; the bytes are
		// decoded with the platform default charset.
		try {
			StyledDocument doc = new StyledDocument(targetController);
			doc.url = url;
			DefaultParserHandler parserHandler = new DefaultParserHandler(doc);
			HtmlParser parser = new HtmlParser(new String(data));
			parser.skipBlank = true;
			parser.setHandler(parserHandler);
			parser.parse();
			
			controller.mainHandler.post(new DocumentShowTask(this, doc));
		} catch (Exception exception) {
			exception.printStackTrace();
			controller.stopLoading();
		}
	}

	@Override
	public void onError(int status) {
	}

	@Override
	public void onResult(Object result) {
		if(!RendererContext.skipLoad) {
			// The error text is the defaultError resource followed by the result's string form.
			controller.loadPage(StringResolver.getStringResource(
					R.string.defaultError) + result);
		} 
	}

	@Override
	public void onComplete(byte[] data) {
	}
}
