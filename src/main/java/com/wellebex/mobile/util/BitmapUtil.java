package com.wellebex.mobile.util;

import android.graphics.Bitmap;

public class BitmapUtil {
	/** A copy the cover flow keeps, so the caller may recycle the source. */
	public static Bitmap transform(Bitmap bitmap) {
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}
}
