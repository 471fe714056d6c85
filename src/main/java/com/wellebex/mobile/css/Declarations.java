/*
 * Property-to-value map for one rule block; toCssString writes it back in HashMap order, which is
 * unspecified.
 */
package com.wellebex.mobile.css;

import java.util.HashMap;

public class Declarations {
	public HashMap<String,String> values;
	
	public Declarations(){
		values = new HashMap<String,String>();
	}
	
	public void put(String key,String value){
		values.put(key, value);
	}
	
	public String get(String key){
		return values.get(key);
	}
	
	public String toCssString(){
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// Keys are unique because put replaces, so {color=red} prints as '{color:red;}'.
		for (String key : values.keySet()) {
			String value = values.get(key);
			sb.append(key + ":" + value + ";" );
		}
		return sb.append("}").toString();
	}
}
