/*
 * Holds a key string and a value string, both null until assigned.
 */
package com.wellebex.mobile.dom;

public class StringPair {
	public String key;
	public String value;
	public StringPair() {
		
	}

}
