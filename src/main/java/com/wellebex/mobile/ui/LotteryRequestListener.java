/*
 * Handles the slot machine's lottery response. While isTiming is set, onData splits the bytes on
 * '=' into a return value, a prize and a result. These go into the SlotMachine fields and into the
 * element's value, prize and result attributes. onResult schedules doTimeout on the machine's
 * handler, never sooner than 3 seconds after startTime.
 */
package com.wellebex.mobile.ui;

import android.util.Log;

import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.util.StringResolver;

class LotteryRequestListener implements ResponseHandler {

	final SlotMachine slotMachine;

	/**
	 * Time in milliseconds supplied by the creator; onResult measures elapsed time from it.
	 */
	private final long startTime;

	LotteryRequestListener(SlotMachine slotmachine, long l) {
		slotMachine = slotmachine;
		startTime = l;
	}

	@Override
	public void onComplete(byte[] abyte0) {
	}

	@Override
	public void onData(byte[] abyte0) {
		if (slotMachine.isTiming) {
			String result = new String(abyte0);
			System.out.println("&&&" + result);
			String as[] = StringResolver.splitString(result, '=', false);
			if (as != null) {
				// Any split other than exactly three parts is only logged, and the fields keep
				// their earlier values.
				if (as.length != 3) {
					Log.d(SlotMachine.TAG, "respone result format is not correct!");
				} else {
					slotMachine.mReturnValue = as[0];
					slotMachine.mlotteryprize = as[1];
					slotMachine.mlotteryresult = as[2];
					slotMachine.element.setAttribute("value",slotMachine.mReturnValue);
					slotMachine.element.setAttribute("prize", slotMachine.mlotteryprize);
					slotMachine.element.setAttribute("result", slotMachine.mlotteryresult);

				}
			}
		} else {
			// Once timing has ended, a late response clears mReturnValue instead of storing
			// anything.
			slotMachine.mReturnValue = null;
		}
	}

	@Override
	public void onError(int i) {
	}

	@Override
	public void onResult(Object obj) {
		System.out.println("SlotMachine.sendLotteryReq().new RequestListener() {...}.onError()");
		long l = System.currentTimeMillis();
		// Example: 1200 ms after startTime, the retry task is posted with an 1800 ms delay. At
		// 3000 ms or more, the timeout task is posted at once.
		if (l - startTime < 3000L) {
			slotMachine.handler.postDelayed(new LotteryRetryTask(this),
					3000L - (l - startTime));
		} else {
			slotMachine.handler.post(new LotteryTimeoutTask(this));
		}
	}
}
