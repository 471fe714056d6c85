package com.wellebex.mobile.util;

import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Moves a horizontal scroll container by itself (its autoscroll attribute): one pixel every 30 ms
 * through the handler, back to the start at the end. start() arms it, a thread runs it, stop()
 * ends that thread.
 */
public class AutoScroller implements Runnable {
	private final HorizontalScrollView view;
	private final Handler handler;
	private volatile boolean running;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			View content = view.getChildAt(0);
			if (content != null && view.getScrollX() + view.getWidth() >= content.getWidth())
				view.scrollTo(0, 0);
			else
				view.scrollBy(1, 0);
		}
	};

	public AutoScroller(HorizontalScrollView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			handler.post(step);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
