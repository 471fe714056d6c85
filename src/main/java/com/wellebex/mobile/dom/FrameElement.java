/*
 * Frame element that, once ready, loads its non-empty src URI into itself; a malformed URI or a
 * load failure is silently dropped.
 */
package com.wellebex.mobile.dom;

import java.net.URI;

/**
 * 容器元素：Frame
 * 
 * 
 */
public class FrameElement extends Element {
	@Override
	public void ready() {
		String src = this.getAttribute("src");
		if (src != null && src.length() > 0) {
			try {
				this.ownerDocument.rendererContext.loadInTarget(this, new URI(src), "self");
			} catch (Exception e) {
			}
		}
	}
}
