/*
 * Builds a Document tree from parser callbacks. startElement picks an element class by tag name,
 * copies attributes, registers the node with document.addNode and pushes it. endElement pops it
 * and appends it to the element now on top, or, when the stack is empty, to the document as
 * documentElement. emptyElement and characters do the push and pop in one step. endDocument makes
 * sure the first style element in head has a src from AppConfig, and a script start and end pair
 * toggles raw-text mode.
 */
package com.wellebex.mobile.parse;

import android.util.Log;

import com.wellebex.mobile.dom.DefaultElement;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.FrameElement;
import com.wellebex.mobile.dom.GenericElement;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.ResourceElement;
import com.wellebex.mobile.dom.StringPair;
import com.wellebex.mobile.dom.TextElement;
import com.wellebex.mobile.util.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class DefaultParserHandler implements ParseHandler {
	private static final String TAG = "DefaultParserHandler";

	public boolean ready = false;

	private Document document = null;
	/**
	 * Holds the open elements; the top one is the parent of the next completed node. Start and end
	 * events must balance, since Stack.pop throws EmptyStackException on an empty stack.
	 */
	private Stack<Element> elementStack = new Stack<Element>();
	/**
	 * The most recently created node, reused as scratch by each callback.
	 */
	private Element currentElement = null;
	private boolean inScript = false;

	public DefaultParserHandler(Document doc) {
		super();
		this.document = doc;
	}

	@Override
	public void startDocument() {
		if (AppConfig.forceLandscape) {
			Log.d(TAG, "============startDocument============");
		}
	}

	public Document getDocument() {
		return this.document;
	}

	/**
	 * 确保head中有带src的style元素
	 */
	@Override
	public void endDocument() {
		// Without a head element, styles are left untouched.
		Element elem = document.getFirstElementByTagName("head");
		if (elem != null) {
			List<Element> stypleElems = ((Element) elem).getElementsByTagName("style");
			if (stypleElems.size() == 0) {
				// userKey is used unless it is the literal string "null". In that case the first
				// entry of userKeys is used, and with no entries no style is added.
				if (!"null".equals(AppConfig.userKey)) {
					currentElement = new ResourceElement();
					currentElement.ownerDocument = this.document;
					currentElement.nodeName = "style";
					currentElement.nodeType = 1;
					currentElement.setAttribute("src", AppConfig.userKey);
					((Element) elem).appendChild(currentElement);

					// Besides being appended under head, the style is passed to
					// document.insertChild at the index just after head's.
					int pos = this.document.getNodeIndex(elem);
					this.document.insertChild(pos + 1, currentElement);
				} else {
					if (AppConfig.userKeys != null && AppConfig.userKeys.length > 0) {
						currentElement = new ResourceElement();
						currentElement.ownerDocument = this.document;
						currentElement.nodeName = "style";
						currentElement.nodeType = 1;
						currentElement.setAttribute("src", AppConfig.userKeys[0]);
						((Element) elem).appendChild(currentElement);

						int pos = this.document.getNodeIndex(elem);
						this.document.insertChild(pos + 1, currentElement);
					}
				}
			} else {
				// The cast holds because startElement and emptyElement create every style element
				// as a ResourceElement. Only the first style is checked, and a non-empty src is
				// kept.
				ResourceElement style = (ResourceElement) stypleElems.get(0);
				String src = style.getAttribute("src");
				if (src == null || src.length() == 0) {
					if (!"null".equals(AppConfig.userKey)) {
						style.setAttribute("src", AppConfig.userKey);
					} else {
						if (AppConfig.userKeys != null && AppConfig.userKeys.length > 0) {
							style.setAttribute("src", AppConfig.userKeys[0]);
						}
					}
				}
			}
			stypleElems.clear();
		}

		if (AppConfig.forceLandscape) {
			Log.d(TAG, "============endDocument============");
		}
	}

	@Override
	public void startElement(String nodeName, HashMap<String, StringPair> attributes, int brokerID,
			int eventID) {
		// img, style, iframe and script get dedicated classes; any other tag gets DefaultElement.
		if ("img".equals(nodeName)) {
			currentElement = new ImageElement();
		} else if ("style".equals(nodeName)) {
			currentElement = new ResourceElement();
		} else if ("iframe".equals(nodeName)) {
			currentElement = new FrameElement();
		} else if ("script".equals(nodeName)) {
			currentElement = new GenericElement();
			// Content stays raw until the script's endElement turns this mode off.
			setIgnoreBlank(true);
		} else {
			currentElement = new DefaultElement();
		}
		currentElement.ownerDocument = this.document;
		currentElement.nodeName = nodeName;
		currentElement.nodeType = 1;

		// Attribute names come from each StringPair's key, not from the map key.
		for (String key : attributes.keySet()) {
			StringPair value = attributes.get(key);
			currentElement.setAttribute(value.key, value.value);
		}

		// 加入堆栈
		elementStack.push(currentElement);
		// element加入到doc中
		document.addNode(currentElement);
	}

	@Override
	public void endElement(String nodeName, int brokerID, int eventID) {
		Element node_obj = (Element) elementStack.pop();
		if ("script".equals(nodeName)) {
			setIgnoreBlank(false);
		}
		// With nothing left open, the popped element is the root, so it becomes documentElement.
		if (elementStack.isEmpty() == false) {
			Element parent = (Element) elementStack.peek();
			parent.appendChild(node_obj);
		} else {
			// 把最顶层的元素增加到本document的子元素中
			document.appendChild(node_obj);
			document.documentElement = node_obj;
		}
	}

	@Override
	public void emptyElement(String nodeName, HashMap<String, StringPair> attributes, int brokerID,
			int eventID) {
		// Unlike startElement, a self-closed script does not switch on raw-text mode, since it has
		// no content.
		if ("img".equals(nodeName)) {
			currentElement = new ImageElement();
		} else if ("style".equals(nodeName)) {
			currentElement = new ResourceElement();
		} else if ("iframe".equals(nodeName)) {
			currentElement = new FrameElement();
		} else if ("script".equals(nodeName)) {
			currentElement = new GenericElement();
		} else {
			currentElement = new DefaultElement();
		}
		currentElement.ownerDocument = this.document;
		currentElement.nodeName = nodeName;
		currentElement.nodeType = 1;

		for (String key : attributes.keySet()) {
			StringPair value = attributes.get(key);
			currentElement.setAttribute(value.key, value.value);
		}
		// 加入堆栈
		elementStack.push(currentElement);
		document.addNode(currentElement);

		// 模拟end
		Element node_obj = (Element) elementStack.pop();
		// Runs the same completion step as endElement at once, since no end event follows.
		if (elementStack.isEmpty() == false) {
			Element parent = (Element) elementStack.peek();
			parent.appendChild(node_obj);
		} else {
			// 把最顶层的元素增加到本document的子元素中
			document.appendChild(node_obj);
			document.documentElement = node_obj;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length, int brokerID) {
		// Text becomes a nodeType 3 node attached to the currently open element.
		currentElement = new TextElement();
		currentElement.ownerDocument = this.document;
		currentElement.nodeType = 3;
		String string = new String(ch);
		currentElement.nodeValue = string;

		// 加入堆栈，处理完成后，直接取出
		elementStack.push(currentElement);

		document.addNode(currentElement);

		// 从堆栈里取出该 element, 并且加入到父节点中
		Element node_obj = (Element) elementStack.pop();
		if (elementStack.isEmpty() == false) {
			Element parent = (Element) elementStack.peek();
			parent.appendChild(node_obj);
		} else {
			// 把最顶层的元素增加到本document的子元素中
			document.appendChild(node_obj);
			document.documentElement = node_obj;
		}
	}

	/**
	 * 设置是否处于script内容中
	 * 
	 * @param bool
	 *            boolean
	 */
	@Override
	public void setIgnoreBlank(boolean bool) {
		// Stores the script flag that isRawTextMode reports.
		this.inScript = bool;
	}

	@Override
	public boolean isRawTextMode() {
		return this.inScript;
	}

}
