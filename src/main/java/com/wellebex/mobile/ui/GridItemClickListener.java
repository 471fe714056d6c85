package com.wellebex.mobile.ui;

import android.view.View;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.util.FunctionItem2;

/**
 * Handles taps on grid cells. What a tap does depends on the cell type and on whether delete mode
 * (delstate) is on.
 */
class GridItemClickListener implements android.widget.AdapterView.OnItemClickListener { final GridViewNoExchange this$0;  GridItemClickListener(GridViewNoExchange gridviewnoexchange) { super(); this$0 = gridviewnoexchange; }
 @Override
 public void onItemClick(android.widget.AdapterView<?> adapterview, View view, int i, long l) {
		Object obj = view.getTag();
		// Cells without a GridItemHolder tag are ignored.
		if (obj == null) return;
		if (!(obj instanceof GridViewNoExchange.GridItemHolder)) return;
		GridViewNoExchange.GridItemHolder griditemholder = (GridViewNoExchange.GridItemHolder) obj;
		if (griditemholder.item instanceof FunctionItem2) {
			// Outside delete mode, a tap runs the item's onclick script against the grid element.
			// Nothing runs if the script is empty or there is no element.
			if (!this$0.delstate) {
				String s = ((FunctionItem2) griditemholder.item).getOnclick();
				if (s != null && s.length() > 0 && this$0.element != null) {
					StyledDocument styleddocument1 = (StyledDocument) this$0.element.ownerDocument;
					styleddocument1.scriptExecutor.execute(this$0.element, s);
				}
			} else if (this$0.selectFunction.contains(griditemholder.item)) {
				this$0.selectFunction.remove(griditemholder.item);
				if (this$0.adapter != null) this$0.adapter.notifyDataSetChanged();
			} else if (this$0.staticFunction.contains(griditemholder.item)) {
				// Tapping a static item only leaves delete mode.
				this$0.delstate = false;
				if (this$0.adapter != null) this$0.adapter.notifyDataSetChanged();
			}
		} else if (griditemholder.item instanceof String) {
			// String cells are control cells: "add" opens the picker, and "finish" leaves delete
			// mode.
			if (griditemholder.item.equals("add")) {
				GridSelectDialog deskselect = new GridSelectDialog(this$0.context, this$0, this$0.staticFunctionIds, this$0.selectFunction, this$0.allfunctionDocument);
				deskselect.show();
			} else if (griditemholder.item.equals("finish")) {
				this$0.delstate = false;
				if (this$0.adapter != null) this$0.adapter.notifyDataSetChanged();
				// Saving happens after delete mode is cleared and the adapter is told to redraw.
				this$0.savechange();
			} else if (griditemholder.item.equals("make-up")) {
			}
		}
	}
}
