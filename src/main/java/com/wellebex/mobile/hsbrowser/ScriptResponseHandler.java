/*
 * Runs a fetched script against its element's document: the text is split into statements that the
 * document's script executor runs in order with the element, then loading stops. onData delegates
 * to onComplete, and an exception in any statement skips the rest but still stops loading.
 */
package com.wellebex.mobile.hsbrowser;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.script.ScriptSplitter;
import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.util.StringResolver;

class ScriptResponseHandler implements ResponseHandler {

	private final Element element;

	final RendererContext controller;

	ScriptResponseHandler(RendererContext controller, Element element) {
		this.controller = controller;
		this.element = element;
	}

	@Override
	public void onData(byte[] data) {
		// Each data chunk is treated as a complete script.
		onComplete(data);
	}

	@Override
	public void onError(int status) {
	}

	@Override
	public void onResult(Object result) {
		if(!RendererContext.skipLoad) {
			controller.loadPage(StringResolver.getStringResource(
					R.string.defaultError) + result);
		} 
	}
	
	@Override
	public void onComplete(byte[] data) {
		try {
			String jsString = new String(data);
			ScriptSplitter splitter = new ScriptSplitter(jsString);
			splitter.splitStatements();
			// The cast requires the element to belong to a StyledDocument; otherwise it throws and
			// the catch below stops loading.
			StyledDocument doc = (StyledDocument) element.ownerDocument;
			int count = splitter.statements.size();
			for(int i=0; i<count; i++) {
				doc.scriptExecutor.execute(element, splitter.statements.get(i));
			}
			controller.stopLoading();
		} catch (Exception exception) {
			exception.printStackTrace();
			controller.stopLoading();
		}
	}
}
