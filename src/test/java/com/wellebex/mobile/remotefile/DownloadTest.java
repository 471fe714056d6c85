/*
 * Tests of file download. A page button's download call asks Android to start RemoteFileService,
 * which the test builds and feeds each start command by hand. The service shows the
 * name-and-folder dialog, then the progress dialog, whose button opens the saved file.
 * DownloadTask is also run directly, against the page server and a gzip server, to check
 * overwrite, renaming and the uncompressed length. Before each test the storage card is mounted,
 * and sd holds its root for the later path checks.
 */
package com.wellebex.mobile.remotefile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.gzbank.mbank.externalpk.R;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.mobile.remotefile.DownloadTask.TaskState;
import com.wellebex.mobile.test.PageTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public class DownloadTest extends PageTest {
	/**
	 * The storage card root, set by mountStorage and compared with the folder the dialogs pick.
	 */
	private File sd;

	/** The device's storage card: mounted, with 4 MB free. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(sd, 1024, 1024, 1024);
	}

	/** The next start of RemoteFileService the application asked Android for (other services' starts are passed over). */
	private Intent nextService() throws Exception {
		// A one-element array, so the lambda can hand back the intent it took; a local variable
		// could not be assigned from inside it.
		Intent[] next = new Intent[1];
		// Each call to getNextStartedService removes one queued start, so starts of other services
		// are consumed and dropped while the loop looks for RemoteFileService.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& next[0].getComponent().getClassName().equals(RemoteFileService.class.getName()));
		return next[0];
	}

	@SuppressWarnings("unchecked")
	private <T extends Dialog> T dialog(Class<T> type) throws Exception {
		// Earlier dialogs of other types are ignored; the wait ends only when the newest dialog is
		// an instance of the type asked for.
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()));
		return (T) ShadowDialog.getLatestDialog();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void downloadAsksTheFolderShowsProgressAndOpensTheFile() throws Exception {
		page("s.css", ".c{color:#000000;}");
		page("q3-rates.pdf", "the rates");
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body><button id=\"get\" onclick=\"download('q3-rates.pdf')\"/></body></hsml>");
		start("get");
		tap(view("get"));
		// The tap only queues the start; the service is built from that intent and given its first
		// command, with startId 1.
		ServiceController<RemoteFileService> service = Robolectric.buildService(RemoteFileService.class, nextService()).create().startCommand(0, 1);

		// the name Android proposes from the file's content type; the folder browser: its root entry is the storage card
		PathSelectDialog path = dialog(PathSelectDialog.class);
		assertEquals("q3-rates.pdf", path.fileNameEdit.getText().toString());
		path.pathLayout.performClick();
		// Position 1 of the path list is the entry that opens the folder browser, the SdCardDialog
		// awaited next.
		path.pathList.performItemClick(null, 1, 1);
		SdCardDialog folders = dialog(SdCardDialog.class);
		folders.list.performItemClick(null, 0, 0);
		folders.selectButton.performClick();
		assertEquals(sd.getPath(), path.pathText.getText().toString());
		path.okButton.performClick();
		// OK queues a second start of the service; the same service instance takes it as startId
		// 2, which begins the transfer.
		service.withIntent(nextService()).startCommand(0, 2);

		DownloadProgressDialog progress = dialog(DownloadProgressDialog.class);
		// The hidden button's label switches to the open text only once the file is complete, so
		// the wait also waits for the download to finish.
		waitFor(() -> "打开".equals(progress.hiddenButton.getText().toString()));
		File saved = new File(sd, "q3-rates.pdf");
		assertEquals("the rates", read(saved));
		progress.hiddenButton.performClick();
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(saved), open.getData());
		assertEquals("application/pdf", open.getType());
	}

	/**
	 * Asks the server for the file's information, points it at dir and runs the task until
	 * TASK_FINISHED. No other end state is checked, so a task that never finishes ends in
	 * waitFor's 10 s timeout.
	 */
	private DownloadTask download(String url, File dir, boolean overwrite) throws Exception {
		RemoteFile file = new HttpFileFetcher().fetchFileInfo(url);
		file.setDirectory(dir.getPath());
		DownloadTask task = new DownloadTask(file, overwrite);
		task.start();
		waitFor(() -> task.getState() == TaskState.TASK_FINISHED);
		return task;
	}

	@Test
	public void overwriteReplacesTheFileAndGzipKeepsTheLength() throws Exception {
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		page("a.png", "new");
		File dir = folder.newFolder("d");
		// The old file is longer than "new", so if an overwrite did not truncate the file, the old
		// trailing bytes would survive and the read would not equal "new".
		Files.write(new File(dir, "a.png").toPath(), "the old, longer one".getBytes(StandardCharsets.UTF_8));
		download(base + "a.png", dir, true);
		assertEquals("new", read(new File(dir, "a.png")));
		// without overwrite the old file stays and the new one takes the next name
		assertEquals("a_1.png", download(base + "a.png", dir, false).getTargetFile().getName());
		assertEquals("new", read(new File(dir, "a.png")));

		// a server that compresses when the client accepts gzip
		byte[] body = new String(new char[20000]).replace('\0', 'x').getBytes(StandardCharsets.UTF_8);
		HttpServer gzip = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gzip.createContext("/", ex -> {
			// String.valueOf turns a missing header into the text "null", so a client that sends
			// no Accept-Encoding gets the plain body.
			boolean zip = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Closing the stream before out.size() is read writes the gzip trailer, so the size
			// covers the whole compressed body.
			try (OutputStream o = zip ? new GZIPOutputStream(out) : out) {
				o.write(body);
			}
			if (zip)
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			// Content-Length is the compressed size, while the checks below want the task's length
			// and byte count to equal the 20000 uncompressed bytes.
			ex.sendResponseHeaders(200, out.size());
			ex.getResponseBody().write(out.toByteArray());
			ex.close();
		});
		gzip.start();
		try {
			// The port is 0, so the system picks a free one and the URL is built from the address
			// the server actually got.
			DownloadTask task = download("http://127.0.0.1:" + gzip.getAddress().getPort() + "/x.png", dir, false);
			assertEquals(body.length, task.getLength());
			assertEquals(body.length, task.downloadedBytes);
			assertArrayEquals(body, Files.readAllBytes(task.getTargetFile().toPath()));
		} finally {
			gzip.stop(0);
		}
	}
}
