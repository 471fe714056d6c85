package com.wellebex.mobile.render;

public class Border {
	// width of each side; a new Border has zero insets
	public Insets insets = new Insets();
	// -1 none, 0 solid, 1 dotted, 2 dashed
	public int topStyle;
	public int leftStyle;
	public int bottomStyle;
	public int rightStyle;
	public HexColor topColor;
	public HexColor leftColor;
	public HexColor bottomColor;
	public HexColor rightColor;
}
