/*
 * Turns a fetched page into a StyledDocument and loads it into the panel that displays the
 * triggering element's document, recording that panel as owner.currentPanel. onData always parses
 * the bytes as HTML, loads the result and saves it to the panel cache. onDocumentData reuses a
 * document it is given, or parses the bytes, marks the result with storeviewmark, registers it
 * under the MD5 of the bytes and loads it. An exception stops the owner's loading state; onResult
 * loads an error page instead.
 */
package com.wellebex.mobile.hsbrowser;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.DocumentRegistry;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.net.DocumentResponseHandler;
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.util.Md5Util;
import com.wellebex.mobile.util.StringResolver;

import java.net.URI;

/**
 * 文档请求回调
 * 
 * 
 */
class DocumentLoadCallback implements DocumentResponseHandler {

	final RendererContext owner;
	private final URI url;
	private final Element element;
	private final RendererContext parent;

	DocumentLoadCallback(RendererContext pOwner, RendererContext pnt,
			URI docUrl, Element ele) {
		this.owner = pOwner;
		this.parent = pnt;
		this.url = docUrl;
		this.element = ele;
	}

	@Override
	public void onData(byte[] responseBody) {
		try {
			// The document's parent context is the parent passed in, not owner.
			StyledDocument styledDoc = new StyledDocument(this.parent);
			styledDoc.url = this.url;

			DefaultParserHandler parserHandler = new DefaultParserHandler(
					styledDoc);
			// new String(byte[]) decodes with the platform default charset.
			String cachedHtmlString = new String(responseBody);
			HtmlParser htmlParser = new HtmlParser(cachedHtmlString);
			htmlParser.skipBlank = true;

			htmlParser.setHandler(parserHandler);
			htmlParser.parse();

			HSMLPanel target = null;
			// With currTarget set to "self", the panel bound to the element's owner document is
			// chosen. A named target would use that frame's view, falling back to the owner
			// document's view when no frame has that name.
			String currTarget = "self";
			// 内容就在自身的窗口打开
			if (currTarget == null) {
				target = (HSMLPanel) element.ownerDocument.bindView;
			} else if (currTarget.equals("self")) {
				target = (HSMLPanel) element.ownerDocument.bindView;
			} else {
				Element frame = element.ownerDocument.getFrameByName(currTarget);
				if (frame == null) {
					target = (HSMLPanel) element.ownerDocument.bindView;
				} else {
					target = (HSMLPanel) frame.getView();
				}
			}
			// currentPanel is set before load, so it already points at the new target while the
			// document loads.
			owner.currentPanel = target;
			target.load(styledDoc);

			// 保存页面到缓存
			target.saveCache(styledDoc);
		} catch (Exception e) {

			// Any failure in parsing, casting the view or loading ends the loading state instead
			// of propagating to the caller.
			owner.stopLoading();
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(Object object) {
		// The page text is the defaultError string resource followed by the string form of object.
		owner.loadPage(StringResolver.getStringResource(R.string.defaultError) + object);
	}

	@Override
	public void onComplete(byte[] arg0) {

	}

	@Override
	public void onError(int arg0) {

	}

	@Override
	public void onDocumentData(byte[] responseBody, StyledDocument document) {
		try {
			// A document that is passed in skips parsing entirely. It is shown with loadView, and
			// nothing is written to the registry or the panel cache.
			if (document != null) {
				HSMLPanel target = null;
				String currTarget = "self";
				// 内容就在自身的窗口打开
				if (currTarget == null) {
					target = (HSMLPanel) element.ownerDocument.bindView;
				} else if (currTarget.equals("self")) {
					target = (HSMLPanel) element.ownerDocument.bindView;
				} else {
					Element frame = element.ownerDocument
							.getFrameByName(currTarget);
					if (frame == null) {
						target = (HSMLPanel) element.ownerDocument.bindView;
					} else {
						target = (HSMLPanel) frame.getView();
					}
				}
				owner.currentPanel = target;
				// Both branches set storeviewmark to "true" before the document is displayed.
				document.setAttribute("storeviewmark",
						"true");
				target.loadView(document);
			} else {
				StyledDocument styledDoc = new StyledDocument(this.parent);
				styledDoc.url = this.url;

				DefaultParserHandler parserHandler = new DefaultParserHandler(
						styledDoc);
				String cachedHtmlString = new String(responseBody);
				HtmlParser htmlParser = new HtmlParser(cachedHtmlString);
				htmlParser.skipBlank = true;

				htmlParser.setHandler(parserHandler);
				htmlParser.parse();

				HSMLPanel target = null;
				String currTarget = "self";
				// 内容就在自身的窗口打开
				if (currTarget == null) {
					target = (HSMLPanel) element.ownerDocument.bindView;
				} else if (currTarget.equals("self")) {
					target = (HSMLPanel) element.ownerDocument.bindView;
				} else {
					Element frame = element.ownerDocument
							.getFrameByName(currTarget);
					if (frame == null) {
						target = (HSMLPanel) element.ownerDocument.bindView;
					} else {
						target = (HSMLPanel) frame.getView();
					}
				}
				owner.currentPanel = target;
				styledDoc.setAttribute("storeviewmark",
						"true");
				// The key is the MD5 hex of the raw response bytes, so a later response with
				// identical bytes produces the same key.
				DocumentRegistry.putDocument(Md5Util.md5HexBytes(responseBody),
						styledDoc);
				target.load(styledDoc);

				// 保存页面到缓存
				target.saveCache(styledDoc);
			}

		} catch (Exception e) {
			owner.stopLoading();
			e.printStackTrace();
		}
	}
}
