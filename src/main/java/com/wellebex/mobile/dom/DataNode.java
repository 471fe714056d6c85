/*
 * Holds one node of a tree of caption/value entries, each with an id, a depth and an ordered child
 * list, and answers lookups over that subtree. Caption searches and the maximum-depth query keep
 * their working results in fields of the node they start from, so one query on a node must finish
 * before another starts.
 */
package com.wellebex.mobile.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataNode {

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String caption = "";
	private String value = "";
	private String id = "";
	private int depth = 0;

	public String getCaption() {
		return caption;
	}

	public String getValue() {
		return value;
	}

	public List<DataNode> getChildren() {
		return children;
	}

	private List<DataNode> children = new ArrayList<DataNode>();

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void addChild(DataNode dataTree) {
		children.add(dataTree);
	}

	public void setDepth(int level) {
		this.depth = level;
	}

	public int getDepth() {
		return depth;
	}

	/**
	 * Result slot for the caption searches; it is set to a child list held by the tree itself, not
	 * a copy, so changing a returned list changes the tree.
	 */
	private List<DataNode> matches = new ArrayList<DataNode>();

	private void clearMatches() {
		matches = new ArrayList<DataNode>();
	}

	/**
	 * Visits treeNode's children in order: a child whose caption equals conditionId replaces
	 * matches with its own children and is not searched further, and any other child is searched
	 * recursively. Later matches overwrite earlier ones, so the last match in depth-first order
	 * wins.
	 */
	private void collectMatches(DataNode treeNode, String conditionId) {
		if (treeNode.children.size() < 1)
			return;
		Iterator<DataNode> iterator = treeNode.children.iterator();
		while (iterator.hasNext()) {
			DataNode node = iterator.next();
			if (node.caption != null && node.caption.equals(conditionId)) {
				matches = node.children;
			} else {
				collectMatches(node, conditionId);
			}
		}

	}

	/**
	 * Same walk as collectMatches, except that a child matches only when its depth also equals
	 * level.
	 */
	private void collectMatchesAtDepth(DataNode treeNode, String conditionId, int level) {
		if (treeNode.children.size() < 1)
			return;
		Iterator<DataNode> iterator = treeNode.children.iterator();
		while (iterator.hasNext()) {
			DataNode node = iterator.next();
			if (node.caption != null && node.caption.equals(conditionId) && node.depth == level) {
				matches = node.children;
			} else {
				collectMatchesAtDepth(node, conditionId, level);
			}
		}

	}

	/**
	 * Returns null both when no node has the caption and when the matching node has no children;
	 * this node's own caption is never compared.
	 */
	public List<DataNode> getChildrenById(String id) {
		clearMatches();
		collectMatches(this, id);
		if (matches.size() > 0) {
			return matches;
		} else {
			return null;
		}
	}

	/**
	 * Follows the first child at each step to a node with no children and returns that node's
	 * stored depth, or this node's depth if it has none.
	 */
	public int getLeafDepth() {
		DataNode node = this;
		int depth = this.depth;
		while (node.children.size() > 0) {
			node = node.children.get(0);
			depth = node.depth;
		}
		return depth;
	}

	public List<DataNode> getChildrenByIdAndDepth(String id, int level) {
		clearMatches();
		collectMatchesAtDepth(this, id, level);
		if (matches.size() > 0) {
			return matches;
		} else {
			return null;
		}
	}

	public DataNode getChildById(String id) {
		List<DataNode> list = getChildren();
		for (DataNode node : list) {
			if (node.getId().equals(id)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Counts steps down the first-child chain. For example, child → grandchild → leaf gives 2. An id
	 * that no direct child has gives 0.
	 */
	public int getDepthById(String id) {
		int depth = 0;
		DataNode node = getChildById(id);
		while (node != null && node.children.size() > 0) {
			node = node.children.get(0);
			depth++;
		}
		return depth;
	}

	private int maxDepth = 0;

	/**
	 * Only ever raises maxDepth to the largest stored depth in the subtree, so getMaxDepth resets
	 * it to 0 first.
	 */
	public void updateMaxDepth(DataNode node) {
		if (maxDepth < node.depth)
			maxDepth = node.depth;
		List<DataNode> children = node.children;
		for (int i = 0; i < children.size(); i++) {
			updateMaxDepth(children.get(i));
		}
	}

	public int getMaxDepth() {
		maxDepth = 0;
		updateMaxDepth(this);
		return maxDepth;
	}
}
