/*
 * Element subclass that adds nothing, so it behaves exactly like Element.
 */
package com.wellebex.mobile.dom;

public class DefaultElement extends Element {
}
