/*
 * A thread that reports one crash. It shows the stack trace in a long Toast, then appends the
 * message and the stack trace to a new timestamped .log file in the public Downloads directory.
 */
package com.wellebex.mobile.crash;

import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

class CrashLogWriter extends Thread  {
	final private StringWriter stackText ;
	final private String message ;
	final CrashHandler crashHandler;

	CrashLogWriter(CrashHandler crashHandler, StringWriter stackText, String message) {
		this.crashHandler = crashHandler;
		this.stackText = stackText;
		this.message = message;
	}

	@Override
	public void run() {
		// 记录日志
		Looper.prepare();
		// Looper.prepare above lets this background thread show a Toast. Looper.loop at the end
		// blocks, so the thread runs until the process is killed.
		Toast.makeText(crashHandler.context, "应用出现异常:" + stackText.toString(), Toast.LENGTH_LONG).show();
		String CRASH_REPORTER_EXTENSION = ".log";
		String fileName = "广州崩溃日志-" + System.currentTimeMillis() + CRASH_REPORTER_EXTENSION;
		File crashFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
		FileOutputStream trace = null;
		try {
			// Bytes are written in the platform default charset, message first when it is not
			// null.
			trace = new FileOutputStream(crashFile, true);
			if (message != null) {
				trace.write(message.getBytes());
			}
			trace.write(stackText.toString().getBytes());
			trace.flush();
		} catch (Exception ioe) {
		} finally {
			if (trace != null)
				try {
					trace.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		Looper.loop();
	}
}
