/*
 * Each state can reach the one before it, and it hands out its values as ints, flags and small
 * holder objects such as Length, Insets, Border, Font and the background types.
 */
package com.wellebex.mobile.render;

// the computed style of an element, read by the components when they lay out and draw
public interface RenderState {
	RenderState getPreviousRenderState();
	void release();
	int getTextIndent(int letter_width);
	String getTextIndentText();
	Shadow getBoxShadow();
	float[][] getBorderRadius();
	Length getLeft();
	Length getRight();
	Length getTop();
	Length getBottom();
	HexColor getColor();
	HexColor getBackgroundColor();
	int getBlankWidth();
	Font getFont();
	Background9 getBackground9();
	Background getBackground();
	int getBackgroundXPosition();
	int getBackgroundYPosition();
	/**
	 * Returns nothing, so the position is written into the Background it is given.
	 */
	void getBackgroundPosition(Background background);
	int getDisplay();
	int getTextAlign();
	int getPosition();
	int getOverflowX();
	int getOverflowY();
	int getFloat();
	int getVisibility();
	int getTextTransform();
	int getTextDecorationMask();
	boolean isHighlight();
	int getAlignXPercent();
	int getAlignYPercent();
	Insets getMarginInsets();
	Insets getPaddingInsets();
	Length getWidth();
	Length getHeight();
	int getAlign();
	int getVAlign();
	int getWhiteSpace();
	Border getBorder();
	int getFontBase();
	HexColor getTextBackgroundColor();
	HexColor getOverlayColor();
}
