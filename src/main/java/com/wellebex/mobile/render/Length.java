package com.wellebex.mobile.render;

public class Length {
	public final static int PIXELS = 1;
	public final static int PERCENT = 2;

	public final int lengthType;
	public int value;

	/**
	 * Parse a length from a string. If the string is postfixed with a '%' the
	 * Length is presumed to be in percent. If not, pixels is assumed.
	 * 
	 * If the string cannot be parsed as an integer an exception is thrown.
	 * 
	 * @param valueString
	 *            The length text.
	 */
	public Length(String valueString) throws IndexOutOfBoundsException,
			NumberFormatException {
		valueString = valueString.trim();

		int vlen = valueString.length();
		if (valueString.charAt(vlen - 1) == '%') {
			lengthType = PERCENT;
			valueString = valueString.substring(0, vlen - 1).trim();
		} else {
			lengthType = PIXELS;
		}

		value = Integer.parseInt(valueString);
	}
}
