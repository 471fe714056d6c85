package com.wellebex.mobile.ui;

/**
 * Asks the grid adapter to redraw. Nothing happens while no adapter exists.
 */
class AdapterRefreshTask implements Runnable { final GridViewNoExchange this$0;  AdapterRefreshTask(GridViewNoExchange gridviewnoexchange) { super(); this$0 = gridviewnoexchange; }
 @Override
 public void run() {
		if (this$0.adapter != null) this$0.adapter.notifyDataSetChanged();
	}
}
