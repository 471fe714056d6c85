package com.wellebex.mobile.render;

import android.graphics.Bitmap;

import java.net.URI;

// a nine-patch background: "url(<uri>) <dis>"
public class Background9 {
	public URI backgroundImage;
	// the loaded image, set by RendererContext.loadBackground9
	public Bitmap image;
	public int dis;
}
