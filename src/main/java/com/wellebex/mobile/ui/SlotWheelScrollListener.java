/*
 * Records each wheel that stops scrolling. When the last wheel stops, it runs the machine's
 * mlotteryonresult script through mScriptExecutor, once per spin.
 */
package com.wellebex.mobile.ui;

import kankan.wheel.OnWheelScrollListener;
import kankan.wheel.WheelView;

class SlotWheelScrollListener implements OnWheelScrollListener {

	final SlotMachine slotMachine;

	SlotWheelScrollListener(SlotMachine slotmachine) {
		slotMachine = slotmachine;
	}

	@Override
	public void onScrollingStarted(WheelView wheelview) {
	}

	@Override
	public void onScrollingFinished(WheelView wheelview) {
		int i = 0;
		int j;
		// The finished wheel is matched by identity in mWheelViews. A wheel missing from the array
		// marks nothing.
		for (j = slotMachine.mWheelViews.length; i < j; i++)
			if (wheelview == slotMachine.mWheelViews[i]) {
				slotMachine.mWheelStoped[i] = true;
				break;
			}
		// i becomes 1 if any wheel is still turning, 0 when all have stopped
		i = 0;
		do {
			if (i < j) {
				if (!slotMachine.mWheelStoped[i]) {
					i = 1;
					break;
				}
				i++;
				continue;
			}
			i = 0;
			break;
		} while (true);
		// isScrollend makes the script run once. Example: with three wheels, only the third stop
		// passes this check, and it then re-enables start and disables stop.
		if (i != 0 || slotMachine.isScrollend)
			return;
		slotMachine.isScrollend = true;
		slotMachine.canstart = true;
		slotMachine.canstop = false;

		if (slotMachine.element != null) {
			System.out.println("SlotMachine.enclosing_method()");
			slotMachine.mScriptExecutor.execute(slotMachine.element,
					slotMachine.mlotteryonresult);
		}
	}
}
