package com.wellebex.mobile.ui;

import android.view.View;

/**
 * A long press turns on delete mode, but only when at least one selected function exists.
 */
class GridItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener { final GridViewNoExchange this$0;  GridItemLongClickListener(GridViewNoExchange gridviewnoexchange) { super(); this$0 = gridviewnoexchange; }
 @Override
 public boolean onItemLongClick(android.widget.AdapterView<?> adapterview, View view, int i, long l) {
		if (!this$0.delstate) {
			if (this$0.selectFunction.size() > 0) {
				this$0.delstate = true;
				if (this$0.adapter != null) this$0.adapter.notifyDataSetChanged();
			}
		}
		// Always reports the press as consumed, even when nothing changed.
		return true;
	}
}
