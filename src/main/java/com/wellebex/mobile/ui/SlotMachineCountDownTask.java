/*
 * Calls the slot machine's startCountDownTime whenever this Runnable is executed.
 */
package com.wellebex.mobile.ui;

class SlotMachineCountDownTask implements Runnable {
	final SlotMachine slotMachine;

	SlotMachineCountDownTask(SlotMachine slotmachine) {
		slotMachine = slotmachine;
	}

	public void run() {
		slotMachine.startCountDownTime();
	}
}
