/*
 * Immutable value holding a shadow's radius, x and y offsets and an int color; the constructor
 * sets them and the getters only read them.
 */
package com.wellebex.mobile.render;

public class Shadow {
	
	private float radius;
	private float offsetx;
	private float offsety;
	private int color;
	
	public Shadow(float r, float ox, float oy, int c) {
		radius = r;
		offsetx = ox;
		offsety = oy;
		color = c;
	}
	
	public float getRadius() {
		return radius;
	}

	public float getOffsetX() {
		return offsetx;
	}
	
	public float getOffsetY() {
		return offsety;
	}
	
	public int getColor() {
		return color;
	}
	
}
