package com.wellebex.mobile.util;

import java.io.Serializable;

/**
 * A function of the desktop grids and menus: its menu id, icon file, label, onclick script and
 * badge. The grids keep the user's choice of them serialized in a file.
 */
public class FunctionItem2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	private String img, value, onclick, badge;

	public FunctionItem2(String id, String img, String value, String onclick) {
		this.id = id;
		this.img = img;
		this.value = value;
		this.onclick = onclick;
	}

	/** fixed is true for the page's own (static) functions; nothing reads it later. */
	public FunctionItem2(String id, String img, String value, String onclick, String badge, boolean fixed) {
		this(id, img, value, onclick);
		this.badge = badge;
	}

	// the callers name some fields in two or three ways
	public String getId() { return id; }
	public String getMenuId() { return id; }
	public String getImg() { return img; }
	public String getIcon() { return img; }
	public String getImage() { return img; }
	public String getValue() { return value; }
	public String getName() { return value; }
	public String getOnclick() { return onclick; }
	public String getBadge() { return badge; }
	public String getNum() { return badge; }

	public void setImg(String img) { this.img = img; }
	public void setValue(String value) { this.value = value; }
	public void setOnclick(String onclick) { this.onclick = onclick; }
	public void setBadge(String badge) { this.badge = badge; }
}
