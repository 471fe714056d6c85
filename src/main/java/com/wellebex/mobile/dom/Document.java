/*
 * Keeps a flat list of every node registered through addNode, plus a list of per-component
 * position details, and answers lookups by scanning those lists in order. Lookup and removal
 * methods lock both the document and the node list. The details methods lock only the details
 * list. setCompDetails inserts a new container's entry ahead of the entry of its first registered
 * child component instead of appending it.
 */
package com.wellebex.mobile.dom;

import android.view.View;

import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.render.ComponentDetails;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.ComponentContainer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class Document extends Element {

	/**
	 * Holds registered nodes in add or insert order, and is also the monitor that addNode, the
	 * lookups and removeChild lock on.
	 */
	protected ArrayList<Node> allNodes = new ArrayList<Node>();

	public Element documentElement;
	public URI url;

	private Element lastfocusElement; // 上一次焦点节点

	public View bindView;

	// 组件位置信息列表
	private List<ComponentDetails> posCompDetailsList = new ArrayList<ComponentDetails>();

	protected RendererContext rendererContext;

	public Document() {
		rendererContext = null;
	}

	public Document(RendererContext rctx) {
		rendererContext = rctx;
	}

	public RendererContext getRendererContext() {
		return rendererContext;
	}

	public void setLastFocusElement(Element e) {
		lastfocusElement = e;
	}

	public Element getLastFocusElement() {
		return lastfocusElement;
	}

	// 解除与view的绑定
	@Override
	public void unbindView() {
		// Does nothing when no view is bound; a bound view must be a Component, as the cast
		// requires.
		if (bindView != null) {
			((Component) bindView).unbindElement();
			bindView = null;
		}
	}

	public void addNode(Node node) {
		synchronized (allNodes) {
			allNodes.add(node);
		}
		node.ownerDocument = this;
	}

	public ArrayList<Node> getAllNodes() {
		return allNodes;
	}

	/**
	 * Empties only the node list; component position details stay until clear() is called.
	 */
	public void removeAllNodes() {
		allNodes.clear();
	}

	public Element getDocumentElement() {
		return documentElement;
	}

	/**
	 * Returns the first element whose "id" attribute equals id exactly, skipping non-Element
	 * nodes; a null id never matches, so the result is then null.
	 */
	public synchronized Element getElementById(String id) {
		Element e;
		synchronized (allNodes) {
			for (Node node : allNodes) {
				if (!(node instanceof Element)) {
					continue;
				}
				e = (Element) node;
				String aid = e.getAttribute("id");
				if (aid != null && aid.equals(id)) {
					return e;
				}
			}
		}
		return null;
	}

	public synchronized Element getElementByMenuId(String id) {
		Element e;
		synchronized (allNodes) {
			for (Node node : allNodes) {
				if (!(node instanceof Element)) {
					continue;
				}
				e = (Element) node;
				String aid = e.getAttribute("menuid");
				if (aid != null && aid.equals(id)) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Gives the position in the flat list, compared by equals, or -1 when the node was never
	 * added.
	 */
	public int getNodeIndex(Node child) {
		return allNodes.indexOf(child);
	}

	/**
	 * Inserts straight into the flat node list at index, shifting later nodes; unlike addNode it
	 * does not set ownerDocument.
	 */
	@Override
	public void insertChild(int index, Node child) {
		allNodes.add(index, child);
	}

	/**
	 * i indexes the flat list, so an out-of-range index throws; node type 1 marks an Element,
	 * whose resources are released before the node is dropped.
	 */
	public synchronized void removeChild(int i) {
		synchronized (allNodes) {
			Node node = allNodes.get(i);
			if (node != null && node.nodeType == 1) {
				((Element) node).unbindResources();
			}
			allNodes.remove(node);
		}
	}

	/**
	 * Keeps scanning after a match, so when several frames share a name the last one in list order
	 * is returned.
	 */
	public synchronized Element getFrameByName(String name) {
		synchronized (allNodes) {
			Element ele = null;
			for (Node node : allNodes) {
				if (node instanceof FrameElement) {

					Element frame = (Element) node;
					String n = frame.getAttribute("name");
					if (n != null && n.equals(name)) {
						ele = frame;
					}
				}
			}
			return ele;
		}
	}

	public synchronized List<Element> getAllFrames() {
		synchronized (allNodes) {
			List<Element> frames = new ArrayList<Element>();

			for (Node node : allNodes) {
				if (node instanceof FrameElement) {

					Element frame = (FrameElement) node;
					frames.add(frame);
				}
			}
			return frames;
		}
	}

	/**
	 * Collects every GenericElement regardless of its tag, in list order.
	 */
	public synchronized List<Element> getAllScripts() {
		synchronized (allNodes) {
			List<Element> scripts = new ArrayList<Element>();

			for (Node node : allNodes) {
				if (node instanceof GenericElement) {

					Element script = (GenericElement) node;
					scripts.add(script);
				}
			}
			return scripts;
		}
	}

	public synchronized GenericElement getScriptById(String name) {
		GenericElement ele;
		synchronized (allNodes) {
			for (Node node : allNodes) {
				if (!(node instanceof GenericElement)) {
					continue;
				}
				ele = (GenericElement) node;
				String n = ele.getAttribute("id");
				if (n != null && n.equals(name)) {
					return ele;
				}

			}
		}
		return null;
	}

	/**
	 * Matches tags exactly and case-sensitively; returns an empty list, never null, when nothing
	 * matches.
	 */
	@Override
	public synchronized List<Element> getElementsByTagName(String tagName) {
		synchronized (allNodes) {
			List<Element> t = new ArrayList<Element>();
			for (Node node : allNodes) {
				if (node instanceof Element) {
					Element e = (Element) node;
					if (e.getTagName() != null && e.getTagName().equals((tagName))) {
						t.add(e);
					}
				}
			}
			return t;
		}
	}

	/**
	 * Stops at the first element whose tag matches, returning null if there is none.
	 */
	public synchronized Element getFirstElementByTagName(String tagName) {
		Element ele;
		synchronized (allNodes) {
			for (Node node : allNodes) {
				if (!(node instanceof Element)) {
					continue;
				}
				ele = (Element) node;
				if (ele.getTagName() != null && ele.getTagName().equals((tagName))) {
					return ele;
				}
			}
		}
		return null;
	}

	/** add a Component details */
	public void addCompDetails(ComponentDetails cd) {
		// contains and indexOf compare by equals, so an equal entry is replaced in place and keeps
		// its position; otherwise the entry goes last.
		synchronized (posCompDetailsList) {
			if (posCompDetailsList.contains(cd)) {
				int i = posCompDetailsList.indexOf(cd);
				posCompDetailsList.set(i, cd);
			} else {
				posCompDetailsList.add(cd);
			}
		}
	}

	/**
	 * set a Component details
	 */
	public void setCompDetails(Component c, ComponentDetails cd) {
		synchronized (posCompDetailsList) {
			boolean hasIt = false;
			int lg = posCompDetailsList.size();

			// There is no break, so every entry for the same component, matched by identity, is
			// overwritten with cd.
			for (int i = 0; i < lg; i++) {
				if (posCompDetailsList.get(i).getComponent() == c) {
					posCompDetailsList.set(i, cd);
					hasIt = true;
				}
			}

			if (!hasIt) {
				// 容器组件插到其第一个已登记的子组件之前
				if (c instanceof ComponentContainer) {
					Element ele = c.getBoundElement();

					// Assumes the container has a bound element whose children are all Elements.
					// Children are tried in child order, and cd goes just before the first one
					// with a registered entry: with entries [A, child2] and children [child1,
					// child2], where child1 is unregistered, cd lands at index 1.
					for (Node node : ele.getChildNodes()) {
						Component child = (Component) ((Element) node).getView();

						if (child != null) {
							for (int i = 0; i < lg; i++) {
								if (posCompDetailsList.get(i).getComponent() == child) {
									posCompDetailsList.add(i, cd);
									return;
								}
							}
						}
					}
					posCompDetailsList.add(cd);
				} else {
					posCompDetailsList.add(cd);
				}
			}
		}
	}

	/** get Component details by matched Component */
	public ComponentDetails getCompDetails(Component c) {
		synchronized (posCompDetailsList) {

			for (ComponentDetails cd : posCompDetailsList) {
				if (cd.getComponent() == c) {
					return cd;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the list itself; the methods here lock on it while reading or changing it.
	 */
	public List<ComponentDetails> getPositionComponentsList() {
		return posCompDetailsList;
	}

	public void clear() {
		synchronized (posCompDetailsList) {
			posCompDetailsList.clear();
		}
	}
}
