/*
 * Turns an XML stream into a DataNode tree. parse makes the root node from the document element's
 * tag name and passes that element to parseNode, which acts on three element names: data becomes a
 * node with a caption and a value, source becomes a node carrying an id, and sources only passes
 * its children through. Any other element is skipped along with its contents.
 */
package com.wellebex.mobile.dom;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML数据树解析类
 *
 *
 */
public class XmlTreeParser {

	/**
	 * level is the depth one below any data node made here; for example <sources><source
	 * id="a"><data>…</data></source></sources> gives a root at 0, a source node left at 0 and a
	 * data node at 2, since source passes level + 1 on.
	 */
	static public void parseNode(Node node, DataNode treeNode, int level) {
		DataNode childNode;

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			if (node.getNodeName().equals("data")) {
				childNode = new DataNode();
				// A "data" node sits one level below the level it is given. parse starts at 0, so
				// the first "data" nodes get depth 1.
				childNode.setDepth(level + 1);
				int j;
				NodeList node2 = node.getChildNodes();
				for (j = 0; j < node2.getLength(); j++) {
					if (node2.item(j).getNodeType() == Node.ELEMENT_NODE) {
						if (node2.item(j).getNodeName().equals("caption")) {
							if (node2.item(j).getFirstChild() != null) {
								// Only the first child node's value is read, so text split across
								// several nodes keeps just its first piece, and an empty caption
								// element leaves the default empty string.
								childNode.setCaption(node2.item(j).getFirstChild().getNodeValue());
							}
						} else if (node2.item(j).getNodeName().equals("value")) {
							if (node2.item(j).getFirstChild() != null) {
								childNode.setValue(node2.item(j).getFirstChild().getNodeValue());
							}
						} else if (node2.item(j).getNodeName().equals("data")) {
							parseNode(node2.item(j), childNode, level + 1);
						}
					}
				}
				treeNode.addChild(childNode);
			} else if (node.getNodeName().equals("sources")) {
				int j;
				NodeList node2 = node.getChildNodes();
				for (j = 0; j < node2.getLength(); j++) {
					if (node2.item(j).getNodeType() == Node.ELEMENT_NODE) {
						parseNode(node2.item(j), treeNode, level);
					}
				}
			} else if (node.getNodeName().equals("source")) {
				DataNode switchNode = new DataNode();
				// A missing id attribute is stored as a null id.
				switchNode.setId(getAttribute(node, "id"));
				int i;NodeList node3 = node.getChildNodes();
				for (i = 0; i < node3.getLength(); i++) {
					if (node3.item(i).getNodeType() == Node.ELEMENT_NODE) {
						parseNode(node3.item(i), switchNode, level + 1);
					}
				}
				treeNode.addChild(switchNode);
			}
		}
	}

	static public void walkTree(DataNode node) {
		List<DataNode> childrenList = node.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			walkTree(childrenList.get(i));

		}
	}

	/**
	 * Returns null when the node has no attribute of that name.
	 */
	public static String getAttribute(Node node, String name) {
		NamedNodeMap attrs = node.getAttributes();
		Node attr = attrs.getNamedItem(name);
		return attr == null ? null : attr.getNodeValue();
	}
	
	
	public DataNode parse(InputStream in){
		DataNode root = null;
		
		try{
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			try {
				// If the factory rejects the first feature, the second is not tried, and parsing
				// goes on with the factory's defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性
			}
			DocumentBuilder builder=factory.newDocumentBuilder();
			org.w3c.dom.Document doc=builder.parse(in);
			
			org.w3c.dom.Element rootNode=doc.getDocumentElement();
			root = new DataNode();
			root.setDepth(0);
			root.setCaption(rootNode.getTagName());

			parseNode(rootNode, root, 0);
		}catch(Exception ex){
			ex.printStackTrace();
			root = null;
		}
				
		return root;
	}
}
