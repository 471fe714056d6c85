/*
 * Records the Gallery's selection into CoverFlow.currentSelect. A selection is posted to the
 * CoverFlow's handler with a 300 ms delay, while clearing it takes effect at once.
 */
package com.wellebex.mobile.ui.coverflow;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中焦点事件监听
 */
class ItemSelectedListener implements AdapterView.OnItemSelectedListener {  
    final CoverFlow coverFlow;  
  
    ItemSelectedListener(final CoverFlow cf) {  
        this.coverFlow = cf;  
    }  
  
    @Override  
    public void onItemSelected(AdapterView<?> parent, View view, int position,  
            long id) {  
        // Requires a non-null handler, which only the (Context, Handler) constructor sets. Each
        // selection posts its own delayed task, so the last one to run sets the value.
        coverFlow.handler.postDelayed(new SelectRunnable(this, position), 300);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        this.coverFlow.currentSelect = -1;
    }

}
