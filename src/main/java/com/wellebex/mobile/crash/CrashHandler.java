/*
 * Process-wide crash hook. install registers the single instance as the default uncaught-exception
 * handler and keeps the Context that CrashLogWriter uses for its toast. On a crash it prints the
 * trace and starts the log writer thread. It then waits three seconds and kills the process.
 */
package com.wellebex.mobile.crash;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	Context context;

	private static CrashHandler instance;

	private CrashHandler() {
		// private just for singleton
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void install(Context context) {
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 当有未处理异常发生时。
		// 1.记录错误日志
		handleException(ex);

		// The three-second sleep gives the writer thread time to show the toast and write the file
		// before the process is killed.
		try {
			// 稍等片刻，再结束进程
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 结束进程
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	/**
	 * 处理当有异常的时候。
	 * 
	 * @param ex
	 *            异常
	 */
	private void handleException(Throwable ex) {
		// 处理异常.
		ex.printStackTrace();

		// 把堆栈信息放入Writer，以便写入记录日志文件中
		final StringWriter stackText = new StringWriter();
		ex.printStackTrace(new PrintWriter(stackText));
		StackTraceElement[] traceElement = ex.getStackTrace();

		// 错误发生的原因
		String message = ex.getMessage();

		// 写入记录日志文件
		Thread logWriter = new CrashLogWriter(this, stackText, message);
		logWriter.start();
	}

}
