/*
 * Timer task for ProtectService that inspects the base activity of the topmost running task. If
 * that activity belongs to another package that is not a system app, it sets AppConfig.fullScreen
 * and starts ProtectWarnActivity with the foreign package name as the "source" extra. It then
 * stops the service. Tasks owned by this app, system apps, or an empty or null task list cause no
 * action.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.wellebex.mobile.util.AppConfig;

import java.util.List;
import java.util.TimerTask;

class ForegroundAppChecker extends TimerTask {

	ForegroundAppChecker(ProtectService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ActivityManager activityManager = (ActivityManager) service
				.getSystemService(Context.ACTIVITY_SERVICE);
		// get the top app of the foreground
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
				.getRunningTasks(1);
		if (taskInfo != null && taskInfo.size() > 0) {
			ComponentName componentName = taskInfo.get(0).baseActivity;
			if (componentName != null) {
				String currentPackageName = componentName.getPackageName();
				if (currentPackageName != null
						&& !currentPackageName.equals(service.getPackageName())) {
					// check if it is a system app
					PackageInfo pInfo = null;
					// If the package lookup fails, pInfo stays null and the package is treated as
					// non-system, so the warning is still shown.
					try {
						pInfo = service.getPackageManager().getPackageInfo(
								currentPackageName, 0);
					} catch (Exception e) {
						// Do nothing
					}
					if (pInfo != null
							&& (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
						return;
					}
					AppConfig.fullScreen = true;
					Intent intent = new Intent();
					intent.setClass(service.getBaseContext(),
							ProtectWarnActivity.class);
					intent.putExtra("source", currentPackageName);
					// NEW_TASK is required because the activity is started from the Application
					// context rather than from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					service.getApplication().startActivity(intent);
					service.stopSelf();
				}
			}
		}
	}

	final ProtectService service;
}
