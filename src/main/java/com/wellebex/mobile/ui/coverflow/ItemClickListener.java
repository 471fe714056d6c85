/*
 * Runs a cover's onclick script when the user taps the item that is already selected. A tap counts
 * only when its position equals CoverFlow.currentSelect, which is set 300 ms after selection. The
 * script comes from the matching child element of the bound element, and it runs through the
 * owning document's script executor with the CoverFlow's element as context.
 */
package com.wellebex.mobile.ui.coverflow;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;

/**
 * 轮播广告的点击事件监听类
 */
class ItemClickListener implements AdapterView.OnItemClickListener {  
    final CoverFlow coverFlow;  
  
    ItemClickListener(final CoverFlow cf) {  
        this.coverFlow = cf;  
    }  
  
    @Override  
    public void onItemClick(AdapterView<?> parent, View view, int position,  
            long id) { 
        Integer index = Integer.valueOf(position);
        // The first condition ignores taps on an item that is not yet the settled selection, such
        // as one just scrolled to. The others guard against an unbound or released view.
        if (index == this.coverFlow.currentSelect &&  this.coverFlow.element != null && this.coverFlow.paramElements != null && this.coverFlow.paramElements.size() > 0) {
            // Maps the virtual adapter position back to its child element. With 3 children,
            // position 3004 gives index 1.
            int i = index % this.coverFlow.paramElements.size();
            Element param = this.coverFlow.paramElements.get(i);
            String onclickEvent = param.getAttribute("onclick");
            if (onclickEvent != null && onclickEvent.length() > 0) {
                //执行点击脚本
                final StyledDocument doc = ( StyledDocument) this.coverFlow.element.ownerDocument;
                doc.scriptExecutor.execute(this.coverFlow.element, onclickEvent);
            }
        }  
        
    }
}
