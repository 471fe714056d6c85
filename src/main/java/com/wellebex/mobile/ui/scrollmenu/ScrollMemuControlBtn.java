/*
 * A Button subclass with only the constructor used when inflating from layout XML.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ScrollMemuControlBtn extends Button {
	
	public ScrollMemuControlBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
