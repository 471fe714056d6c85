/*
 * Supplies Gallery with ImageViews for the cover bitmaps, repeating the real list so it looks
 * endless. It reports 1000 times the bitmap count and maps each position back with position %
 * size. New views are sized from resource maxima, scaled by AppConfig.scaleX and by optional
 * factors on the bound element. The bitmap list is shared with CoverFlow, so slots filled later
 * appear after notifyDataSetChanged.
 */
package com.wellebex.mobile.ui.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.util.AppConfig;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {  
    int selectedIndex;  
    private android.content.Context context;  
  
    private ArrayList<Bitmap> bitmaps;
    
    private Element element;
    
    private int maxWidth;
    private int maxHeight;
  
    public ImageAdapter(android.content.Context c, ArrayList<Bitmap> bitmaps, Element element) {  
        context = c;  
        this.bitmaps = bitmaps;
        this.element = element;
        // Both maxima come from string resources and must parse as integers.
        this.maxWidth = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxwidth));
        this.maxHeight = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxheight));
    }  

  
    public int getCount() {  
        // Positions run from 0 to size*1000 − 1 over the repeated list. A null list gives zero
        // items, and an empty list gives zero as well.
        return this.bitmaps != null ? this.bitmaps.size() * 1000 : 0;  
    }  
  
    public Object getItem(int position) {  
        // Item and id are the virtual position itself, not the bitmap index.
        return position;  
    }  
  
    public long getItemId(int position) {  
        return position;  
    }  

  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ImageView i = null;
        
        if (null != convertView) {  
            // A reused view is returned as is, without setting a bitmap or size for the new
            // position.
            i = (ImageView) convertView;  
        } else {
                i = new ImageView(context);
                String strImageWidth = element.getAttribute("imagewidth");
                String strImageHeight = element.getAttribute("imageheight");
                float imageWidth = 1.0f;
                float imageHeight = 1.0f;
                if (strImageWidth != null) {
                    try {
                        // A value that does not parse leaves the factor at 1.0.
                        imageWidth = Float.valueOf(strImageWidth);
                    } catch (Exception e) {
                    }
                }

                if (strImageHeight != null) {
                    try {
                        imageHeight = Float.valueOf(strImageHeight);
                    } catch (Exception e) {
                    }
                }
                // For example, a maxWidth of 200, scaleX 1.5 and imagewidth "0.8" give 240 px.
                // Height is also scaled by scaleX.
                int width = (int)(this.maxWidth * AppConfig.scaleX * imageWidth);
                int height = (int)(this.maxHeight * AppConfig.scaleX * imageHeight);
                i.setLayoutParams(new Gallery.LayoutParams(width,height));  
                i.setScaleType(ImageView.ScaleType.FIT_XY);  
                // A slot not yet loaded is null, and the view is left without an image.
                Bitmap bitmap = bitmaps.get(position % this.bitmaps.size());
                if (bitmap != null) {
                    i.setImageBitmap(bitmap);
                }
                BitmapDrawable drawable = (BitmapDrawable)i.getDrawable();
                if (drawable != null) {
                    // Anti-aliasing is set only when a bitmap drawable was attached above.
                    drawable.setAntiAlias(true);
                }
        }  

        return i;  
    }  
  
    public float computeScale(boolean isSelected, int offset) {  
        // Halves per step of offset: 0 gives 1, 1 gives 0.5 and 2 gives 0.25.
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));  
    }  

}
