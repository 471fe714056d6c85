/*
 * Global registry of style sheets keyed by URI, holding for each a primary and a secondary
 * selector index and a list of selectors sorted by weight. register stores all three for a URI;
 * setCurrentUri then chooses which sheet the three getters return. All of this is static state
 * shared by the whole process.
 */
package com.wellebex.mobile.css;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 样式注册类
 */
public final class StyleRegistry {

	public static final void register(
			URI uri, SelectorIndex primaryIndex, 
			SelectorIndex secondaryIndex, ArrayList<Selector> sels) {
		// Registering a URI again replaces all three entries; a null URI or index throws
		// NullPointerException.
		primaryRules.put(uri, primaryIndex);
		secondaryRules.put(uri, secondaryIndex);
		// Sorts the caller's own list in place, least specific first; Collections.sort is stable,
		// so equal weights keep their input order.
		Collections.sort(sels, new SpecificityComparator());
		selectors.put(uri, sels);
	}
	
	public static final void setCurrentUri(URI uri) {
		currentUri = uri;
	}
	
	public static final boolean hasUri(URI uri) {
		return primaryRules.containsKey(uri);
	}
	
	public static final SelectorIndex getPrimaryRules() {
		// Null comes back both when no URI is current and when the current URI was never
		// registered.
		if (currentUri != null) {
			return primaryRules.get(currentUri);
		}
		return null;
	}

	public static final SelectorIndex getSecondaryRules() {
		if (currentUri != null) {
			return secondaryRules.get(currentUri);
		}
		return null;
	}

	public static final ArrayList<Selector> getSelectors() {
		if (currentUri != null) {
			return selectors.get(currentUri);
		}
		return null;
	}
	
	public static URI currentUri = null;	
	public static final ConcurrentHashMap<URI,SelectorIndex> primaryRules = new ConcurrentHashMap<URI,SelectorIndex>();
	public static final ConcurrentHashMap<URI,SelectorIndex> secondaryRules = new ConcurrentHashMap<URI,SelectorIndex>();
	// 根据权限排序
	public static final ConcurrentHashMap<URI,ArrayList<Selector>> selectors = new ConcurrentHashMap<URI,ArrayList<Selector>>();
}
