package com.wellebex.mobile.helper;

/**
 * The width and height measure specs a component's style helper works out for onMeasure.
 */
public class MeasureResult {
	private final int width, height;

	public MeasureResult(int widthMeasureSpec, int heightMeasureSpec) {
		width = widthMeasureSpec;
		height = heightMeasureSpec;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
