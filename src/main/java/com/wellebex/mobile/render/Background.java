package com.wellebex.mobile.render;

import android.graphics.Bitmap;

import java.net.URI;

public class Background {
	public HexColor backgroundColor;
	public URI backgroundImage;
	// the loaded image, set by RendererContext.loadBackground
	public Bitmap image;
	public int backgroundRepeat;
	// X: 0 left, 2 center, 3 right; Y: 1 top, 2 center, 4 bottom
	public int backgroundXPosition;
	public int backgroundYPosition;
}
