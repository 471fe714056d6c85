/*
 * Element holding raw text, read back from the inherited nodeValue field.
 */
package com.wellebex.mobile.dom;

/**
 * 原始文本元素
 * 
 * 
 */
public class TextElement extends Element {

	public String getText() {
		return this.nodeValue;
	}
}
