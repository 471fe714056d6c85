/*
 * When the exit button is clicked, saves and stops the owner's HTTP client and stops the
 * controller's protect service, skipping whichever is null. It then resets AppConfig.fullScreen
 * and ends the process with killProcess followed by System.exit.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;

import com.wellebex.mobile.util.AppConfig;

class ExitClickListener implements DialogInterface.OnClickListener {
	ExitClickListener(AppStarter pAppStarter) {
		this.owner = pAppStarter;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (owner.httpClient != null) {
			owner.httpClient.saveState(); owner.httpClient.stop();
		}

		if (AppStarter.controller != null) {
			AppStarter.controller.stopProtectService();
		}

		AppConfig.fullScreen = false;
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	final AppStarter owner;
}
