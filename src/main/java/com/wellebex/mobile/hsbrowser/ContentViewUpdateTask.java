/*
 * Runnable that shows the controller's root panel as the browser's content view, then unregisters
 * the AppStarter observer from the controller's observable and clears the field, so it is not
 * notified again.
 */
package com.wellebex.mobile.hsbrowser;

class ContentViewUpdateTask implements Runnable {
	ContentViewUpdateTask(AppStarter.ControllerObserver pControllerObserver) {
		this.owner = pControllerObserver;
	}

	@Override
	public void run() {
		// load the main panel
		AppStarter.browser.setContentView(AppStarter.controller.getRootPanel());
		AppStarter.controller.getObservable().deleteObserver(
				owner.appStarter.observer);
		owner.appStarter.observer = null;
	}

	final AppStarter.ControllerObserver owner;
}
