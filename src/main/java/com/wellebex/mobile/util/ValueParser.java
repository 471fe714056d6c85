/*
 * Turns a string into a Boolean for exactly "true" or "false", or into a Double if Double.valueOf
 * accepts it (e.g. "1e3" becomes 1000.0); otherwise it returns the string itself.
 */
package com.wellebex.mobile.util;

public class ValueParser {

	public static Object parseValue(String valueString) {
		Object obj = valueString;

		if (isBooleanString(valueString)) {
			obj = Boolean.valueOf(valueString);
		} else if (isNumeric(valueString)) {
			obj = Double.valueOf(valueString);
		}

		return obj;
	}

	public static boolean isBooleanString(String valueString) {
		return valueString.equals("true") || valueString.equals("false");
	}

	public static boolean isNumeric(String s) {
		try {
			Double.valueOf(s);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
