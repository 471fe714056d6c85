package com.wellebex.mobile.ui;

import com.wellebex.mobile.ui.menu.ListViewNoChild;
import com.wellebex.mobile.util.FunctionItem;

/**
 * Moves an item from i to j. The item is removed first, so j counts after removal: [A,B,C] with
 * drop(0,2) gives [B,C,A].
 */
class FunctionReorderListener implements ListViewNoChild.DropListener { final HSMLPanel this$0;  FunctionReorderListener(HSMLPanel hsmlpanel) { super(); this$0 = hsmlpanel; }
 @Override
 public void drop(int i, int j) {
					FunctionItem functionitem = this$0.selectedFunctions.get(i);
					this$0.selectedFunctions.remove(i);
					this$0.selectedFunctions.add(j, functionitem);
					if (this$0.lvnoChild != null)
						this$0.lvnoChild.showAdapter.notifyDataSetChanged();
	}
}
