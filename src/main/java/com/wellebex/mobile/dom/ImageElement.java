package com.wellebex.mobile.dom;

import android.graphics.Bitmap;

/**
 * An img element; it keeps the picture loaded from its src for its Image view.
 */
public class ImageElement extends Element {

	private Bitmap image = null;

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
