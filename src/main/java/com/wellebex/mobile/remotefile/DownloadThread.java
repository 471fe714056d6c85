/*
 * Runs one HTTP GET for a byte range, or for the whole resource when not ranged, on whatever
 * thread executes it. It streams the body into a file and reports chunks, completion or a failure
 * message to the registered listeners. The shared DownloadTask controller is polled on every loop
 * pass: stopped or canceled ends the read, and any other non-running state pauses it. Listeners
 * must be added before run starts to see every event.
 */
package com.wellebex.mobile.remotefile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import com.wellebex.mobile.exception.AppException;
import com.wellebex.mobile.net.NetConfig;
import com.wellebex.mobile.remotefile.DownloadTask.TaskState;
import com.wellebex.mobile.util.Notifier;

/**
 * Fetches one byte range, or the whole file when not ranged, and writes it to a file while
 * reporting to listeners.
 */
public class DownloadThread implements Runnable {

	/**
	 * Each read takes at most 5120 bytes, so each progress event reports up to that many.
	 */
	private final static int BUFFER_SIZE = 5 * 1024;

	public enum DownloadState {
		INIT, IDLED, CONNECTING, DOWNLOADING, DOWNCOMPLETED
	};

	/**
	 * Volatile so that other threads see changes; the read loop continues only while this is
	 * DOWNLOADING.
	 */
	private volatile DownloadState state = DownloadState.INIT;

	// 该Vector中发放所有关心下载进程的对象
	private Vector<DownloadListener> listeners = new Vector<DownloadListener>();

	// 将要下载的对象
	private String url;
	private long start;
	private long end;
	private File file;
	private int index;
	private DownloadTask controller;
	private boolean ranged;

	public DownloadThread(int index, String url, long start, long end,
			File file, DownloadTask controller, boolean ranged) {
		this.index = index;
		this.url = url;
		this.start = start;
		this.end = end;
		this.file = file;
		this.controller = controller;
		this.ranged = ranged;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void run() {

		FileOutputStream cacheFileOut = null;
		InputStream in = null;

		state = DownloadState.IDLED;

		HttpFileFetcher fetcher = new HttpFileFetcher();
		HttpGet httpget = fetcher.createGet(url);
		HttpEntity entity = null;

		// 启用时在请求头中加入gzip压缩标志
		if (NetConfig.enabled) {
			String content = "gzip";
			httpget.addHeader("Accept-Encoding", content);
		}

		// 设置请求的range值
		System.out.println("Start:" + this.start + "-" + this.end);
		if (this.ranged) {
			// HTTP ranges are inclusive, so start 0 and end 1023 ask for 1024 bytes.
			httpget.addHeader("Range", "bytes=" + this.start + "-" + this.end);
		}

		state = DownloadState.CONNECTING;

		try {

			// 执行请求
			HttpResponse response = fetcher.execute(httpget);

			// 检查http反馈
			int status = response.getStatusLine().getStatusCode();

			Header[] allHeader = response.getAllHeaders();
			for (Header header : allHeader)
				System.out.println(header.getName() + ":" + header.getValue());

			System.out.println("statusCode:" + status);
			// A 206 is always accepted, but a 200 only when no range was asked, since a ranged
			// request answered with 200 carries the full body; for example, ranged with 200
			// reports an error.
			if (status != 206 && (status != 200 || this.ranged)) {
				notifyError("服务器响应错误！,错误码:" + status);
				return;
			}

			entity = response.getEntity();
			// A missing entity or stream ends the run with no listener callback.
			if (entity == null)
				return;

			in = entity.getContent();
			if (in == null)
				return;

			Header encoding = response.getFirstHeader("Content-Encoding");
			// 用GZIPInputStream接管输入流
			if (encoding != null
					&& encoding.getValue().equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}

			// Opens the file fresh, replacing any earlier contents, so each run writes from the
			// file's start.
			cacheFileOut = new FileOutputStream(this.file);

			byte[] buff = new byte[BUFFER_SIZE];
			int hasRead = 0;

			// 状态置位下载中，并开始读取
			state = DownloadState.DOWNLOADING;
			while (controller.getState() != TaskState.TASK_STOPED
					&& controller.getState() != TaskState.TASK_CANCELED
					&& DownloadState.DOWNLOADING == state) {
				// While the controller is in a state other than running, stopped or canceled, the
				// loop keeps polling without reading, which pauses the transfer.
				if (controller.getState() != TaskState.TASK_RUNNING)
					continue;
				hasRead = in.read(buff);
				if (-1 == hasRead) {
					System.out.println("inputstream end!");
					break;
				}

				cacheFileOut.write(buff, 0, hasRead);
				// The progress carries only this chunk's byte count, so listeners must sum events
				// to get a total.
				notifyProgress(new TaskProgress(this, hasRead));
			}

			System.out.println("while loop end");

			// 读取完检查是否正常退出，如果是则设置状态位下载完成。
			if (controller.getState() == TaskState.TASK_RUNNING
					&& state == DownloadState.DOWNLOADING) {
				state = DownloadState.DOWNCOMPLETED;
				// Completion carries the range end offset rather than a byte count.
				notifyCompleted(new TaskProgress(this, this.end));
				Notifier.getInstance().logDebugDefault(
						"thread:" + (index + 1) + "download finished!");
			}
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			notifyError("其他异常!");
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			notifyError("缓冲文件打开失败!");
		} catch (IOException ex) {
			ex.printStackTrace();
			notifyError("连接超时或服务器不可用!");
		} catch (AppException ex) {
			ex.printStackTrace();
			notifyError("错误 :" + ex.getMessage());
		} finally {
			if (cacheFileOut != null) {
				try {
					cacheFileOut.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Each run creates its own fetcher, and its connection is released here on every exit
			// path, including the early returns.
			httpget.abort();
			fetcher.getClient().getConnectionManager().shutdown();
		}
	}

	/**
	 * 添加关心下载进程的Listener对象
	 */
	public void addListener(DownloadListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * 下载进程发生变化时，通知关心的对象
	 */
	private void notifyProgress(TaskProgress p) {
		for (DownloadListener listener : listeners)
			listener.onProgress(p);
	}

	/**
	 * 下载完成时，通知关心的对象
	 */
	private void notifyCompleted(TaskProgress p) {
		for (DownloadListener listener : listeners)
			listener.onCompleted(p);
	}

	/**
	 * 发生异常时，通知关心的对象
	 */
	private void notifyError(String p) {
		for (DownloadListener listener : listeners)
			listener.onError(p);
	}
}
