/*
 * Recolours a mutable Bitmap in place, one pixel at a time, through HSV space. The original alpha
 * is always put back on every pixel. Any exception, such as an immutable bitmap or a malformed
 * colour string, is caught and printed. When that happens, pixels written before the failure stay
 * changed.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapHueUtil {
   
    /**
     * Converts each pixel to HSV and straight back with no edit, so the only change is whatever
     * the float round trip alters. Color.HSVToColor returns an opaque colour, which is why alpha
     * is read first and re-attached.
     */
    public static void resetHue(Bitmap bitmap) {
        try {
            float[] hsv=new float[3];  
            
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();


            int pixel = 0;
            // iteration through pixels
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    // get current pixel color
                    pixel = bitmap.getPixel(x, y);
                    // Alpha must be saved here because the HSV conversion below drops it.
                    int A = Color.alpha(pixel);

                    Color.colorToHSV(pixel, hsv);
                    
                    pixel = Color.HSVToColor(hsv);
                    
                    int R = Color.red(pixel);
                    int G = Color.green(pixel);
                    int B = Color.blue(pixel);
                    // Rebuilds the pixel with the saved alpha; without this, every translucent
                    // pixel would turn fully opaque.
                    pixel = Color.argb(A, R, G, B);
                    bitmap.setPixel(x, y, pixel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Gives every pixel the hue of the colour in hue while keeping its own saturation, value and
     * alpha. Grey pixels have saturation 0, so they stay grey. Each pixel is handled on its own,
     * so the reverse scan order does not change the result.
     */
    public static void applyHexHue(Bitmap bitmap,String hue) {
        try {
            float[] hsv=new float[3];  
            float[] toHSV=new float[3];  
            
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();


            int pixel = 0;
            
            // hue must start with six hex digits in RRGGBB order with no leading '#', for example
            // "FF0000". A string shorter than six characters throws before any pixel is touched.
            int color = Color.rgb(Integer.valueOf(hue.substring(0, 2), 16),   
                    Integer.valueOf(hue.substring(2, 4), 16),   
                    Integer.valueOf(hue.substring(4, 6), 16));
            Color.colorToHSV(color, toHSV);
            // iteration through pixels
            for (int y = height - 1; y >= 0; --y) {
                for (int x = width - 1; x >= 0; --x) {
                    // get current pixel color
                    pixel = bitmap.getPixel(x, y);
                    int A = Color.alpha(pixel);

                    Color.colorToHSV(pixel, hsv);
                    
                    // Only component 0 (hue) is replaced. For target "FF0000", toHSV[0] is 0, so a
                    // dark blue pixel becomes a dark red of the same saturation and brightness.
                    hsv[0]=toHSV[0];
                    
                    pixel = Color.HSVToColor(hsv);
                    
                    int R = Color.red(pixel);
                    int G = Color.green(pixel);
                    int B = Color.blue(pixel);
                    pixel = Color.argb(A, R, G, B);
                    bitmap.setPixel(x, y, pixel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
