/*
 * Long-press handler that enters delete mode only when the grid has at least one selected
 * function, and always consumes the event.
 */
package com.wellebex.mobile.ui;

import android.view.View;

class GridItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener { final GridViewNoExchange grid;  GridItemLongClickListener(GridViewNoExchange grid) { super(); this.grid = grid; }
 @Override
 public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		if (!grid.delstate) {
			if (grid.selectFunction.size() > 0) {
				grid.delstate = true;
				if (grid.adapter != null) grid.adapter.notifyDataSetChanged();
			}
		}
		// Returning true keeps the item click listener from also firing for this press.
		return true;
	}
}
