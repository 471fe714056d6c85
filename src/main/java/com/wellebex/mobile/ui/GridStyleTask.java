package com.wellebex.mobile.ui;

/**
 * Applies the grid's current style, then invalidates it so the next draw uses that style.
 */
class GridStyleTask implements Runnable { final GridViewNoExchange this$0;  GridStyleTask(GridViewNoExchange gridviewnoexchange) { super(); this$0 = gridviewnoexchange; }
 @Override
 public void run() {
		this$0.applyStyle();
		this$0.invalidate();
	}
}
