/*
 * Runs on the handler's thread: moves paging to its next selection, then calls setCount.
 */
package com.wellebex.mobile.util;

class PageTickTask implements Runnable {

	final CountdownTask outer;

	PageTickTask(CountdownTask countdownTask) {
		outer = countdownTask;
	}

	@Override
	public void run() {
		outer.paging.setSelection(outer.paging.getNext());
		outer.paging.setCount();
	}

}
