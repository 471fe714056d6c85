/*
 * Runs a CrashLogWriter on the trace of a made-up exception and polls Downloads until the written
 * log holds that trace.
 */
package com.wellebex.mobile.crash;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// What CrashHandler does with an uncaught exception: the log writer puts message and trace into a
// new .log file in Downloads
@RunWith(RobolectricTestRunner.class)
public class CrashLogWriterTest {
	@Test
	public void writesMessageAndTraceToDownloads() throws Exception {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The folder is created so that the writer has a place for its file.
		downloads.mkdirs();
		CrashHandler handler = CrashHandler.getInstance();
		handler.context = RuntimeEnvironment.getApplication();
		StringWriter trace = new StringWriter();
		new IllegalStateException("boom").printStackTrace(new PrintWriter(trace));

		// The file is looked for by polling below rather than read at once.
		new CrashLogWriter(handler, trace, "boom").start();

		String log = "";
		// Up to 100 checks 50 ms apart, about 5 s; the test class name in the log shows that the
		// trace was written.
		for (int i = 0; i < 100 && !log.contains("CrashLogWriterTest"); i++) {
			Thread.sleep(50);
			File[] files = downloads.listFiles((dir, name) -> name.endsWith(".log"));
			if (files != null && files.length == 1)
				log = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
		}
		// The message comes first with no separator, followed by the first line of the trace.
		assertTrue(log, log.startsWith("boomjava.lang.IllegalStateException: boom"));
		assertTrue(log, log.contains("at com.wellebex.mobile.crash.CrashLogWriterTest.writesMessageAndTraceToDownloads"));
	}
}
