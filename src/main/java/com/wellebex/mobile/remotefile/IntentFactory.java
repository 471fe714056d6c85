/*
 * Each public method passes a file and a fixed MIME type to view, which builds a view intent with
 * a file uri. The system therefore picks the app by the stated type, not by the file name.
 */
package com.wellebex.mobile.remotefile;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents that open a downloaded file in the app that shows its type.
 */
public class IntentFactory {
	private static Intent view(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Data and type are set in one call because setData and setType alone each clear the
		// other.
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	public static Intent getImageIntent(File file) { return view(file, "image/*"); }

	public static Intent getWebTextIntent(File file) { return view(file, "text/html"); }

	public static Intent getPackageIntent(File file) { return view(file, "application/vnd.android.package-archive"); }

	public static Intent getAudioIntent(File file) { return view(file, "audio/*"); }

	public static Intent getVideoIntent(File file) { return view(file, "video/*"); }

	public static Intent getTextIntent(File file) { return view(file, "text/plain"); }

	public static Intent getPdfIntent(File file) { return view(file, "application/pdf"); }

	public static Intent getWordIntent(File file) { return view(file, "application/msword"); }

	public static Intent getExcelIntent(File file) { return view(file, "application/vnd.ms-excel"); }

	public static Intent getPptIntent(File file) { return view(file, "application/vnd.ms-powerpoint"); }
}
