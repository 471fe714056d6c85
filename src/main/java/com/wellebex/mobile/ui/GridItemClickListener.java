/*
 * Click handler for grid cells that acts on the GridItemHolder in each view's tag. In normal mode
 * a function item runs its onclick script on the grid's element. In delete mode a selected item is
 * removed, and a static item only turns delete mode off. The string item "add" opens the selection
 * dialog, and "finish" leaves delete mode and saves.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.util.FunctionItem2;

class GridItemClickListener implements android.widget.AdapterView.OnItemClickListener { final GridViewNoExchange grid;  GridItemClickListener(GridViewNoExchange grid) { super(); this.grid = grid; }
 @Override
 public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		Object obj = view.getTag();
		// Views with no tag or a tag of another type are ignored.
		if (obj == null) return;
		if (!(obj instanceof GridViewNoExchange.GridItemHolder)) return;
		GridViewNoExchange.GridItemHolder griditemholder = (GridViewNoExchange.GridItemHolder) obj;
		if (griditemholder.item instanceof FunctionItem2) {
			if (!grid.delstate) {
				String s = ((FunctionItem2) griditemholder.item).getOnclick();
				// Nothing runs when the script is empty or the grid has no element; the script
				// runs through the executor of the element's owner document.
				if (s != null && s.length() > 0 && grid.element != null) {
					StyledDocument styleddocument1 = (StyledDocument) grid.element.ownerDocument;
					styleddocument1.scriptExecutor.execute(grid.element, s);
				}
			} else if (grid.selectFunction.contains(griditemholder.item)) {
				grid.selectFunction.remove(griditemholder.item);
				if (grid.adapter != null) grid.adapter.notifyDataSetChanged();
			} else if (grid.staticFunction.contains(griditemholder.item)) {
				grid.delstate = false;
				if (grid.adapter != null) grid.adapter.notifyDataSetChanged();
			}
		} else if (griditemholder.item instanceof String) {
			if (griditemholder.item.equals("add")) {
				GridSelectDialog deskselect = new GridSelectDialog(grid.context, grid, grid.staticFunctionIds, grid.selectFunction, grid.allfunctionDocument);
				deskselect.show();
			} else if (griditemholder.item.equals("finish")) {
				grid.delstate = false;
				if (grid.adapter != null) grid.adapter.notifyDataSetChanged();
				// Delete mode is turned off and the grid redrawn before the change is saved.
				grid.savechange();
			} else if (griditemholder.item.equals("make-up")) {
			}
		}
	}
}
