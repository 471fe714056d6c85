/*
 * A long press enters the grid's delete mode, but only when the mode is off and at least one
 * user-selected function exists; returning true consumes the press, so no normal click follows.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

class ScrollGridItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

    final ScrollGrid grid;

    ScrollGridItemLongClickListener(ScrollGrid grid) {
        this.grid = grid;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,int pos, long id) {
        if(!grid.delstate){
            if(grid.selectFunction.size() > 0){
                //有用户选择的功能时进入删除状态
                grid.delstate = true;
                grid.refreshGridview();
            }
        }

        return true;
    }
}
