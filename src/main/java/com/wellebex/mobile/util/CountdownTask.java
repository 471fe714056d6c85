/*
 * Runs on a background thread, lowering paging's count once per second. When the count drops below
 * 1, it posts a PageTickTask to the handler. The loop ends once stop() is called or the count goes
 * negative.
 */
package com.wellebex.mobile.util;

import android.os.Handler;

import com.wellebex.mobile.ui.Paging;

public class CountdownTask implements Runnable {

	/**
	 * 是否运行
	 */
	private volatile boolean running;
	/**
	 * 页面
	 */
	Paging paging;
	/**
	 * 控制器
	 */
	private Handler handler;

	/**
	 * 构造方法
	 * @param paging 页面
	 * @param handler 控制器
	 */
	public CountdownTask(Paging paging, Handler handler) {
		this.paging = paging;
		this.handler = handler;
	}

	public void stop() {
		running = false;
	}

	/**
	 * start() must run before run(), or the loop exits at once because running starts false.
	 */
	public void start() {
		running = true;
	}

	@Override
	public void run() {
		while (running && paging.count.get() >= 0) {
			try {

				Thread.sleep(1000);
				paging.countSub();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (paging.count.get() < 1) {
				handler.post(new PageTickTask(this));
			}
		}
	}

}
