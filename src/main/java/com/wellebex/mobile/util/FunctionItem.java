package com.wellebex.mobile.util;

/**
 * A function the user picked for the panel's function list: the same item as FunctionItem2.
 */
public class FunctionItem extends FunctionItem2 {
	public FunctionItem(String id, String icon, String value, String onclick) {
		super(id, icon, value, onclick);
	}

	public String getOnClick() {
		return getOnclick();
	}
}
