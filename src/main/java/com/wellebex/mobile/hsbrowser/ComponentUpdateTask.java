package com.wellebex.mobile.hsbrowser;

/**
 * Posted by enterBackground: once the app has stayed in the background for the BGTimer time, it
 * closes the app as the exit dialog's OK button does.
 */
class ComponentUpdateTask implements Runnable {
	final AppStarter owner;

	ComponentUpdateTask(AppStarter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		new ExitClickListener(owner).onClick(null, 0);
	}
}
