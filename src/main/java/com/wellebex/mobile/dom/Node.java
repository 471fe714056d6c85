package com.wellebex.mobile.dom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DOM节点的基类
 * 
 */
public class Node {
	/**
	 * attributes and childNodes are created in the constructor. Only unbinding sets attributes to
	 * null.
	 */
	protected ArrayList<Node> childNodes;
	public static final int ELEMENT_NODE = 1;

	public static final int TEXT_NODE = 3;

	public static final int COMMENT_NODE = 8;

	public String nodeName = null;
	public String nodeValue = null;
	public int nodeType = 0;

	/** the parent node */
	public Node parentNode = null;
	public HashMap<String, String> attributes;
	public Document ownerDocument;

	public Node() {
		attributes = new HashMap<String, String>();
		childNodes = new ArrayList<Node>();
	}

	/**
	 * removeChild does not reset parentNode, and neither does RemoveAllNode.
	 */
	public void appendChild(Node n) {
		this.childNodes.add(n);
		n.parentNode = this;
	}

	public void insertChild(int i, Node n) {
		this.childNodes.add(i, n);
		n.parentNode = this;
	}
	/**	判断是否有孩子节点
	 * @return	true 有孩子节点
	 */
	public boolean hasChildNodes() {
		return this.childNodes.size() > 0;
	}

	public void RemoveAllNode() {
		this.childNodes.clear();
	}

	public void removeChild(Node n) {
		this.childNodes.remove(n);
	}

	public ArrayList<Node> getChildNodes() {
		return this.childNodes;
	}

	/**
	 * Counts all descendants, not this node. Example: two children with one child each gives 4.
	 */
	public int getAllChildSize() {
		int result = this.childNodes.size();
		if (result > 0) {
			for (Node node : this.childNodes) {
				result += node.getAllChildSize();
			}
			return result;
		}
		return result;
	}

	public int getChildNodeIndex(Node n) {
		return childNodes.indexOf(n);
	}

	/**
	 * Insert a node before the target node.
	 */
	public void insertBefore(Node currentNode, Node targetNode) {
		// parentNode is set to this node. A target that is not in the list gives index -1, which makes
		// add throw.
		int i = childNodes.indexOf(targetNode);
		this.childNodes.add(i, currentNode);
		currentNode.parentNode = this;
	}

	/**
	 * Insert the new node at the position of the old node.
	 */
	public void replaceChild(Node newNode, Node oldNode) {
		int i = childNodes.indexOf(oldNode);
		this.childNodes.set(i, newNode);
		newNode.parentNode = this;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(final String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeValue() {
		return nodeValue;
	}

	public void setNodeValue(final String nodeValue) {
		this.nodeValue = nodeValue;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(final int nodeType) {
		this.nodeType = nodeType;
	}
}
