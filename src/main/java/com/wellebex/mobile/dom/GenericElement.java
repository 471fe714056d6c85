/*
 * Element whose setAttribute only stores the pair in the attribute map, without calling the
 * inherited setAttribute.
 */
package com.wellebex.mobile.dom;

public class GenericElement extends Element {
 

	@Override
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}
}
