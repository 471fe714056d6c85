/*
 * Shows toasts and alert dialogs from any thread by posting them to a handler on the main looper,
 * and writes Android log messages. A single lazily created instance owns that handler. The dialog
 * methods configure a builder on the calling thread, post a DialogShowTask and return the builder
 * at once, so the dialog appears only after the main thread runs the task. The logging methods
 * take either an explicit tag or one taken from the stack trace.
 */
package com.wellebex.mobile.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Notifier {

	private static final int TOAST_DURATION = 2000;
	private static final boolean FLAG_ON = true;
	private static final boolean FLAG_OFF = false;

	private Handler mainHandler = null;

	private static Notifier instance = null;

	private Notifier() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Synchronized and rechecked, so two threads that both pass the unsynchronized check in
	 * getInstance still create only one instance.
	 */
	private synchronized static void createInstance() {
		if (instance == null) {
			instance = new Notifier();
		}
	}

	public static Notifier getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	public void showToast(final Context context, final String message) {
		Runnable task = new ToastTextTask(context, message);

		mainHandler.post(task);
	}

	public void showToastResId(final Context context, final int resId) {
		Runnable task = new ToastResTask(context, resId);

		mainHandler.post(task);
	}

	public AlertDialog.Builder showDialog(Context context, String title, String message, String[] buttonNames,
			OnClickListener[] listeners) {
		// The builder is set up here on the calling thread; only create() and show() run on the
		// main thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		int buttonCount = buttonNames.length;
		// 按鈕數量須與listener數量相同，且不超過3個
		if (buttonCount != listeners.length || buttonCount > 3) {
			// 不設定按鈕
		} else {
			// Buttons map in order: one name is positive; two are positive then negative; three
			// are positive, neutral, negative; zero names fall to default.
			switch (buttonCount) {
			case 1:
				builder.setPositiveButton(buttonNames[0], listeners[0]);
				break;
			case 2:
				builder.setPositiveButton(buttonNames[0], listeners[0]);
				builder.setNegativeButton(buttonNames[1], listeners[1]);
				break;
			case 3:
				builder.setPositiveButton(buttonNames[0], listeners[0]);
				builder.setNeutralButton(buttonNames[1], listeners[1]);
				builder.setNegativeButton(buttonNames[2], listeners[2]);
				break;
			default:
				break;

			}
		}

		// Changes made to the returned builder take effect only if they happen before the main
		// thread runs this task.
		mainHandler.post(new DialogShowTask(builder));

		return builder;
	}

	// 所有按鈕共用同一個listener
	public AlertDialog.Builder showDialogSame(Context context, String title, String message, String[] buttonNames,
			OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		int buttonCount = buttonNames.length;
		// Only the count is checked here, since every button shares the one listener.
		if (buttonCount > 3) {
			// 不設定按鈕
		} else {
			switch (buttonCount) {
			case 1:
				builder.setPositiveButton(buttonNames[0], listener);
				break;
			case 2:
				builder.setPositiveButton(buttonNames[0], listener);
				builder.setNegativeButton(buttonNames[1], listener);
				break;
			case 3:
				builder.setPositiveButton(buttonNames[0], listener);
				builder.setNeutralButton(buttonNames[1], listener);
				builder.setNegativeButton(buttonNames[2], listener);
				break;
			default:
				break;

			}
		}

		mainHandler.post(new DialogShowTask(builder));

		return builder;
	}

	public AlertDialog.Builder showSingleDialog(Context context, String title, String message, String buttonName,
			OnClickListener listener) {

		// Wraps the single name and listener in one-element arrays so showDialog takes its
		// one-button case.
		String[] buttonNames = { buttonName };
		return showDialog(context, title, message, buttonNames, new OnClickListener[] { listener });
	}

	public void logErrorDefault(String message) {
		String className = getCallerClassName();
		// FLAG_ON is a true constant, so these checks never suppress a log call.
		if (FLAG_ON) {
			logError(className, message);
		}
	}

	public void logError(String className, String message) {
		if (FLAG_ON) {
			Log.e(className, message);
		}
	}

	public void logDebug(String className, String message) {
		if (FLAG_ON) {
			Log.d(className, message);
		}
	}

	public void logDebugDefault(String message) {
		String className = getCallerClassName();
		if (FLAG_ON) {
			logDebug(className, message);
		}

	}

	public void logVerbose(String className, String message) {
		if (FLAG_ON) {
			Log.v(className, message);
		}
	}

	public void logVerboseDefault(String message) {
		String className = getCallerClassName();
		if (FLAG_ON) {
			logVerbose(className, message);
		}
	}

	public void logInfoDefault(String message) {
		String className = getCallerClassName();
		if (FLAG_ON) {
			logInfo(className, message);
		}
	}

	public void logInfo(String className, String message) {
		if (FLAG_ON) {
			Log.i(className, message);
		}
	}

	public void logDefault(String message) {
		logInfoDefault(message);
	}

	public String getCallerClassName() {
		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		// Takes the last element of a new stack trace, the outermost frame of the current thread,
		// and uses its class as the tag.
		return stackTraceElements[stackTraceElements.length - 1].getClassName();
	}

}
