/*
 * Map from a key string to a selector; getSelectors hands out the live concurrent map itself.
 */
package com.wellebex.mobile.css;

import java.util.concurrent.ConcurrentHashMap;

public class SelectorIndex {
	
	public final ConcurrentHashMap<String,Selector> selectors;
	
	public SelectorIndex(){
		selectors = new ConcurrentHashMap<String, Selector>();
	}
	
	public void add(String key ,Selector selec){
		// Replaces any selector under the key; nulls throw NullPointerException.
		selectors.put(key, selec);
	}
	
	public ConcurrentHashMap<String, Selector> getSelectors(){
		return selectors;
	}
	
	public void clear(){
		selectors.clear();
	}
}
