/*
 * Runnable posted after a tap that returns a ScrollMenuLayout's background to transparent, ending
 * the press highlight.
 */
package com.wellebex.mobile.ui.scrollmenu;

/**
 * Press效果还原的异步任务
 *
 */
class ResetBackgroundTask implements Runnable{

	final ScrollMenuLayout layout;

	ResetBackgroundTask(ScrollMenuLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.setBackgroundResource(android.R.color.transparent);
	}
	
}
