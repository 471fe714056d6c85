/*
 * Posted by LotteryRequestListener.onResult before 3 seconds have passed; it clears the machine's
 * return value and calls doTimeout.
 */
package com.wellebex.mobile.ui;

class LotteryRetryTask implements Runnable {
	final LotteryRequestListener listener;

	LotteryRetryTask(LotteryRequestListener lotteryrequestlistener) {
		listener = lotteryrequestlistener;
	}

	public void run() {
		listener.slotMachine.mReturnValue = null;
		listener.slotMachine.doTimeout();
	}
}
