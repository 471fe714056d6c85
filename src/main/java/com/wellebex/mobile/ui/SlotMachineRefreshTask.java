/*
 * Reapplies the slot machine's style, then invalidates it so the view is redrawn.
 */
package com.wellebex.mobile.ui;

class SlotMachineRefreshTask implements Runnable {

	final SlotMachine slotMachine;

	SlotMachineRefreshTask(SlotMachine slotmachine) {
		slotMachine = slotmachine;
	}

	public void run() {
		slotMachine.applyStyle();
		slotMachine.invalidate();
	}
}
