/*
 * Keeps one process-wide table from URL string to StyledDocument, filled by putDocument and read
 * by getDocument.
 */
package com.wellebex.mobile.dom;

import java.util.HashMap;

/**
 * 文档注册表
 *
 * 
 */

public class DocumentRegistry {
	/**
	 * The field is public, so code can use it without the lock; putting a URL that is already
	 * present replaces its document.
	 */
	public static final HashMap<String, StyledDocument> documents = new HashMap<String, StyledDocument>();
	/**
	 * 
	 * @param url 键名
	 * @param doc 键值
	 */
	public static final synchronized void putDocument(String url,
			StyledDocument doc) {
		synchronized (documents) {
			documents.put(url, doc);
		}
	}

	/**
	 * 获取文档节点
	 * 
	 * @param url
	 * @return
	 */
	public static final synchronized StyledDocument getDocument(String url) {
		synchronized (documents) {
			return (StyledDocument) documents.get(url);
		}
	}
}
