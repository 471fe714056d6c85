/*
 * A title button for the slide page that centers an inflated text-and-icon layout. A style index
 * picks its icon and background from three parallel four-entry tables, which hold separate focused
 * and plain backgrounds.
 */
package com.wellebex.mobile.ui.slidepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;

public class SlideButton extends RelativeLayout {
    private TextView textView;
    private ImageView imageView;

    /**
     * All three tables are indexed by the same style, so style must lie in 0..3; any other value
     * throws ArrayIndexOutOfBoundsException in setStyle.
     */
    private int[] imgRes = {R.drawable.foot, R.drawable.foot, R.drawable.foot, R.drawable.foot};
    private int[] imgFocus = {R.drawable.foot_on, R.drawable.foot_on, R.drawable.foot_on, R.drawable.foot_on};
    private int[] iconResource = {R.drawable.icon_favorite, R.drawable.icon_life_assistant, R.drawable.icon_finance_assistant, R.drawable.icon_mobile_bank};


    public SlideButton(Context context) {
        super(context);
        View buttonView = LayoutInflater.from(context).inflate(R.layout.slidebutton, null);
        textView = (TextView) buttonView.findViewById(R.id.slidebutton_txt);
        imageView = (ImageView) buttonView.findViewById(R.id.slidebutton_img);
        android.widget.RelativeLayout.LayoutParams RLParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the inflated content stays centered whatever size the
        // button is given.
        RLParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        this.addView(buttonView, RLParams);

    }

    /**
     * The icon depends only on style, while the flag chooses between the focused and the plain
     * background for that style.
     */
    public void setStyle(boolean b, int style) {
        imageView.setImageResource(iconResource[style]);
        if (b) {
            setBackgroundResource(imgFocus[style]);
        } else {
            setBackgroundResource(imgRes[style]);
        }

    }

    public void setImageSrc(int src) {
        imageView.setImageResource(src);
    }

    public void setValue(String text, boolean b, int style) {
        if (text == null)
            text = "";
        textView.setText(text);
        setStyle(b, style);
        setTag(style);
    }


    public void setTextSize(int size) {
        textView.setTextSize(size);
    }


}
