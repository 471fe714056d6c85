/*
 * Callback with one method that takes nothing and returns nothing.
 */
package com.wellebex.mobile.dom.event;

public interface EventCallback {
	void handle();
}
