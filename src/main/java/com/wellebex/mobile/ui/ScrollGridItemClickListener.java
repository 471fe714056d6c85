/*
 * Handles taps on ScrollGrid cells by reading the ItemViewHolder payload that the adapter put in
 * the view tag. In delete mode, a function tap removes the item; otherwise it runs the item's
 * onclick script. The trailing cell either opens AddFunctionDialog on the grid's lists, or leaves
 * delete mode and saves.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.util.FunctionItem2;

class ScrollGridItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final ScrollGrid grid;

    ScrollGridItemClickListener(ScrollGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos,long id) {
        final Object o = view.getTag();
        if(o!= null && o instanceof ScrollGrid.ItemViewHolder){
            ScrollGrid.ItemViewHolder viewHolder = (ScrollGrid.ItemViewHolder) o;

            if(viewHolder.payload instanceof FunctionItem2){
                //点击的是功能项
                if(grid.delstate){
                    // In delete mode, a selected item is removed from selectFunction and the grid
                    // redrawn; within this listener, savechange runs only for the finish cell.
                    // Tapping a fixed function just leaves delete mode.
                    if(grid.selectFunction.contains(viewHolder.payload)){
                        //删除用户选择的功能
                        grid.selectFunction.remove(viewHolder.payload);
                        grid.refreshGridview();
                    }else if(grid.staticFunction.contains(viewHolder.payload)){
                        //点击的是静态的功能，退出删除状态
                        grid.delstate = false;
                        grid.refreshGridview();
                    }

                }else{

                    // The script runs through the script executor of grid.element's
                    // StyledDocument, with grid.element as context; an empty script or a null
                    // element does nothing.
                    String onclick = ((FunctionItem2)viewHolder.payload).getOnclick();
                    if (onclick != null && onclick.length() > 0) {
                        if (grid.element != null) {
                            ((StyledDocument) grid.element.ownerDocument).scriptExecutor
                                    .execute(grid.element, onclick);
                        }
                    }
                }

            }else if(viewHolder.payload instanceof String) {
                //点击的是添加的功能或者是完成的功能
                if (viewHolder.payload.equals("add")) {
                    //点击进入添加的功能界面
                    AddFunctionDialog dialog = new AddFunctionDialog(grid.context, grid, grid.staticFunctionIds, grid.selectFunction, grid.allfunctionDocument);
                    dialog.show();
                } else if (viewHolder.payload.equals("finish")) {
                    //完成，退出删除状态并保存
                    grid.delstate = false;
                    grid.refreshGridview();
                    grid.savechange();

                }

            }

        }


    }
}
