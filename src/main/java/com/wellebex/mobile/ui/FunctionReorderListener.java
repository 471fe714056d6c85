package com.wellebex.mobile.ui;

import com.wellebex.mobile.ui.menu.ListViewNoChild;
import com.wellebex.mobile.util.FunctionItem;

/**
 * Moves the item at index from to index to. The item is removed first, so to counts after
 * removal: [A,B,C] with drop(0,2) gives [B,C,A].
 */
class FunctionReorderListener implements ListViewNoChild.DropListener { final HSMLPanel panel;  FunctionReorderListener(HSMLPanel panel) { super(); this.panel = panel; }
 @Override
 public void drop(int from, int to) {
					FunctionItem functionitem = panel.selectedFunctions.get(from);
					panel.selectedFunctions.remove(from);
					panel.selectedFunctions.add(to, functionitem);
					if (panel.lvnoChild != null)
						panel.lvnoChild.showAdapter.notifyDataSetChanged();
	}
}
