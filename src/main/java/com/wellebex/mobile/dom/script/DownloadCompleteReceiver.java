/*
 * Handles the download manager's completion broadcast. On the first such broadcast it unregisters
 * itself and looks up the content uri for the download id the intent carries. It then starts a
 * viewer for that uri as an Android package, which opens the installer.
 */
package com.wellebex.mobile.dom.script;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.wellebex.mobile.util.AppConfig;

/**
 * When the update.apk download that ScriptExecutor started is complete, opens the installer for it
 * and stops listening.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
	final ScriptExecutor executor;

	DownloadCompleteReceiver(ScriptExecutor executor) {
		this.executor = executor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with other actions return here and leave the receiver registered.
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
			return;
		// Unregistering comes before the uri lookup, so a download that has no uri still ends the
		// listening.
		context.unregisterReceiver(this);
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		Uri apk = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(id);
		if (apk == null)
			return;
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(apk, "application/vnd.android.package-archive");
		// NEW_TASK is needed because a receiver's context is not an activity, and the read grant
		// lets the installer open the content uri.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		AppConfig.fullScreen = true;
		context.startActivity(install);
	}
}
