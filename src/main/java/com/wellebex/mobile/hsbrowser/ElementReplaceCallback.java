/*
 * Replaces one element of a live document with the elements parsed from a fetched HTML fragment.
 * onData parses the bytes into a scratch StyledDocument, removes the element from its owner's flat
 * node list and from its parent's children, attaches the owner's style sheet to the parsed nodes,
 * and inserts them at the vacated positions. View changes are posted as separate tasks instead of
 * being made on the calling thread.
 */
package com.wellebex.mobile.hsbrowser;

import android.view.ViewGroup;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.ui.ComponentContainer;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.util.StringResolver;

import java.util.ArrayList;

/**
 * Callback that replaces an Element with the content of a loaded page.
 */
class ElementReplaceCallback implements ResponseHandler
{
	final RendererContext page;

	private final Element element;

	private final RendererContext sourcePage;

	ElementReplaceCallback(RendererContext page, Element element,RendererContext sourcePage)
	{
		this.page = page;
		this.element = element;
		this.sourcePage = sourcePage;
	}

	@Override
	public void onData(byte[] data)
	{
		try
		{
			// The document is locked before its node list, in the order its own synchronized
			// methods take them (removeChild below is one), so a style sheet arriving meanwhile
			// cannot deadlock with this.
			synchronized (element.ownerDocument)
			{
			synchronized (element.ownerDocument.getAllNodes())
			{
				StyledDocument document = new StyledDocument(sourcePage);
				document.url=element.ownerDocument.url;
				DefaultParserHandler handler = new DefaultParserHandler(
						document);

				String dataStr=new String(data);

				HtmlParser parser = new HtmlParser(dataStr);
				parser.skipBlank = true;
				parser.setHandler(handler);
				parser.parse();

				ArrayList<Node> nodes=document.getAllNodes();
				Element parent = element.getParentElement();
				if (parent != null)
				{

					int childNodeIndex = parent.getChildNodeIndex(element);
					int nodeIndex = parent.ownerDocument.getNodeIndex(element);

					parent.ownerDocument.removeChild(nodeIndex);

					if (parent.getView() instanceof ComponentContainer)
					{
						parent.removeChild(element);

						final ComponentContainer container = (ComponentContainer) parent
								.getView();
						final ViewGroup view = (ViewGroup) parent.getView();
						if (view != null)
						{
							view.post(new RemoveComponentTask(this,container,element));
						}
					}

					((StyledDocument)parent.ownerDocument).attachNodesStyleSheet(nodes);
					HSMLPanel panel = (HSMLPanel) parent.ownerDocument.bindView;
					// Both indexes step back one so that each first increment lands on the removed
					// element's slot. With node index 5 and child index 2, the first parsed node
					// goes to node index 5 and child index 2, and the next to 6 and 3.
					nodeIndex --;
					
					int i=0;
					childNodeIndex --;
					for (Node node : nodes)
					{
						i++;
						
						Element ele=(Element)node;
						ele.ownerDocument = parent.ownerDocument;
						parent.ownerDocument.insertChild(nodeIndex+i, ele);

						// Top-level nodes have no parent, or have the scratch document as parent.
						// Only they join the parent's children; nested nodes stay under the parent
						// they were parsed with.
						if (ele.parentNode == null
								|| (ele.parentNode instanceof StyledDocument))
						{
							childNodeIndex ++;
							parent.insertChild(childNodeIndex, ele);
							// node type 1: element node
							if(ele.nodeType == 1){
								page.mainHandler.post(new InitDocumentViewTask(this,panel,ele,childNodeIndex));
							}
							else
							{
								// A top-level non-element is inserted, but the counter steps back,
								// so the next top-level node is inserted at that same child index.
								childNodeIndex --;
							}
						}
						else
						{
							if(ele.nodeType == 1){
								page.mainHandler.post(new InitDefaultDocumentViewTask(this,panel,ele));
							}
						}
					}
				}

				// Loading also stops when the element has no parent, in which case nothing was
				// replaced.
				page.stopLoading();
			}
			}
		}
		catch (Exception e)
		{
			// Any failure, such as a parsed node that is not an Element, is logged and ends
			// loading.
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
	}

	@Override
	public void onComplete(byte[] data)
	{
	}
}
