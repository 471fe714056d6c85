/*
 * Process-wide cache of bitmaps keyed by URI, held in one static concurrent map that every caller
 * shares.
 */
package com.wellebex.mobile.css;

import android.graphics.Bitmap;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

public final class BitmapCache {

    public static final boolean containsBitmap(URI uri) {
        boolean flag = false;
        synchronized (bitmaps) {
            flag = bitmaps.containsKey(uri);
        }        
        return flag;
    }

    public static final Bitmap getBitmap(URI uri) {
        // Gives null for a URI that was never stored.
        return bitmaps.get(uri);
    }

    public static final void putBitmap(URI uri, Bitmap bitmap) {
        // Replaces any bitmap already under the URI; a null URI or bitmap throws
        // NullPointerException.
        bitmaps.put(uri, bitmap);
    }
    
	public static final ConcurrentHashMap<URI,Bitmap> bitmaps = new ConcurrentHashMap<URI, Bitmap>();
}
