/*
 * Button component that runs DOM focus and blur handlers and restyles when focus changes, unless
 * it is disabled.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;

public class Button extends UButton implements Component{

	private static final String TAG = "Button";
	
	public Button(Context context, Handler handler) {
		super(context, handler);
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		if(gainFocus){

			if(isDisabled()){
				return;
			}
			
			if(element != null){
				element.onfocus();
				refreshStyle();
			}
		}else{

			if(isDisabled()){
				return;
			}
			
			if(element != null){

				// Both flags are cleared before onblur, so the handler and refreshStyle see the
				// unfocused state.
				element.focus = false;
				element.hover = false;
				
				element.onblur();
				refreshStyle();
			}
		}
	}
}
