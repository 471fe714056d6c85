/*
 * Menu slot on a ScrollMenu page that handles its own taps. On a finger lift more than 50 ms after
 * the last handled one it flashes a pressed background. It then runs the tagged item's onclick
 * script if the item has no children, or opens a ScrollMenuDialog for them, and resets the
 * background 12 ms later.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;

public class ScrollMenuLayout extends LinearLayout {

	/**
	 * Time in ms of the last handled lift, used for the 50 ms debounce.
	 */
	private long preexecute;
	
	private ScrollMenu scrollmenu;
	private ScrollMenuDialog scrollDialog;
	
	public ScrollMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initScrollMenuLayout(ScrollMenu menu){
		scrollmenu = menu;
	}
	
	//点击事件
	@Override
    public boolean onTouchEvent(MotionEvent event) { 
		super.onTouchEvent(event);
		
        switch (event.getAction()) {  
        case MotionEvent.ACTION_UP:
        	long interval = System.currentTimeMillis();
    		if (interval - preexecute > 50) {
    			
    			if(scrollmenu == null){
    				// Without a bound menu the tap is consumed with no highlight, and the debounce
    				// time is not updated.
    				return true;
    			}
    			
    			setBackgroundResource(R.drawable.scrollmenupress);
    			preexecute = interval;
            	
    			// The tag is the item index set by ScrollMenuPageAdapter; slots hidden on a short
    			// page have a null tag and only flash.
    			if(getTag() != null){
        			int position = (Integer) getTag();
        			if(scrollmenu.element != null && position < scrollmenu.paramElements.size()){
        				//没有子菜单时直接执行onclick脚本，否则弹出子菜单
                		Element item = scrollmenu.paramElements.get(position);
                		if(item.getChildNodes().size() == 0){
                			String script = scrollmenu.paramElements.get(position).getAttribute("onclick");
                        	if(script != null && script.length() > 0){
                        		((StyledDocument)scrollmenu.element.ownerDocument).scriptExecutor.execute(scrollmenu.element, script);
                        	}
                		}else{
                			// A new dialog opens only if none from this slot is showing.
                			if(scrollDialog == null || !scrollDialog.isShowing()){
                				scrollDialog = new ScrollMenuDialog(getContext(), item, scrollmenu.element);
                				scrollDialog.show();
                			}
                		}
                	}
            	}
            	
            	// 延时还原按下效果
                postDelayed(new ResetBackgroundTask(this), 12);     
            }
            break;
        }
        
        // Returning true for every event keeps the whole gesture in this view unless a parent
        // intercepts it.
        return true;  
    }
}
