/*
 * Holds a component together with four edge offsets and a width and height for render code to read
 * back. The offsets can be changed later through setters, while width and height stay fixed once a
 * constructor sets them.
 */
package com.wellebex.mobile.render;

import android.graphics.Point;

import com.wellebex.mobile.ui.Component;

public class ComponentDetails {
	private Component component;
	private int offsetleft;
	private int offsetright;
	private int offsettop;
	private int offsetbottom;
	private int width;
	private int height;

	/**
	 * The first point supplies the left and top offsets, the second the right and bottom ones.
	 */
	public ComponentDetails(Component c, Point left, Point right, int width,
			int height) {
		component = c;
		offsetleft = left.x;
		offsettop = left.y;
		offsetright = right.x;
		offsetbottom = right.y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The offsets stay at the int default of zero.
	 */
	public ComponentDetails(Component c, int width, int height) {
		this.component = c;
		this.width = width;
		this.height = height;
	}
	/**
	 * Delegates with two new zero points and zero sizes, so every offset, the width and the height
	 * all start at zero.
	 */
	public ComponentDetails(Component c) {
		this(c, new Point(), new Point(), 0, 0);
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public int getOffsetleft() {
		return offsetleft;
	}

	public void setOffsetleft(int offsetleft) {
		this.offsetleft = offsetleft;
	}
	public int getOffsetright() {
		return offsetright;
	}

	public void setOffsetright(int offsetright) {
		this.offsetright = offsetright;
	}

	public int getOffsettop() {
		return offsettop;
	}

	public void setOffsettop(int offsettop) {
		this.offsettop = offsettop;
	}

	public int getOffsetbottom() {
		return offsetbottom;
	}

	public void setOffsetbottom(int offsetbottom) {
		this.offsetbottom = offsetbottom;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
