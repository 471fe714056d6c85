package com.wellebex.mobile.render;

public class Font {
	public String fontFamily;
	// 0 plain, 1 bold, 2 italic
	public int fontStyle;
	public int fontSize = 16;
}
