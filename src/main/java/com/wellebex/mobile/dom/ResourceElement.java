/*
 * Element that starts loading its resource when a non-empty src attribute is set; other
 * attributes, and an empty or null src, are only stored.
 */
package com.wellebex.mobile.dom;

import java.net.URI;

/**
 * 资源元素
 * 
 * 
 */
public class ResourceElement extends Element {

	@Override
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
		// 加载资源
		if ("src".equals(name) && value != null && value.length() > 0) {
			try {
				this.ownerDocument.rendererContext.loadCachedFile(new URI(value), this);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Like setAttribute, but loads through loadAndRefresh instead of the cached-file path and
	 * prints a load failure instead of ignoring it.
	 */
	public void setAttributeAndLoad(String name, String value) {
		attributes.put(name, value);
		// 加载资源
		if ("src".equals(name) && value != null && value.length() > 0) {
			try {
				this.ownerDocument.rendererContext.loadAndRefresh(new URI(value), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
