/*
 * Runs a script repeatedly on the main thread at a fixed interval. start reads the interval in
 * seconds and a script id, then posts a ScriptRunnable that evaluates the script and re-posts
 * itself. stop clears the flag and removes the pending callback. A runnable re-posts only while it
 * is still mRunnable, so stop also ends a run that is already underway.
 */
package com.wellebex.mobile.services;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wellebex.mobile.hsbrowser.RendererContext;

import java.util.HashMap;

public class TimerService implements PluginService {
	
	private static final String TAG = "TimerService";
	
	private ScriptRunnable mRunnable;
	/**
	 * Delay in milliseconds; a value set by one start carries over to later starts that omit
	 * timeinterval.
	 */
	private long delayMills = 10000;
	private boolean started = false;
	private RendererContext mRendererContext;
	private Handler handler;
	
	public TimerService(RendererContext mRendererContext) {
		this.mRendererContext = mRendererContext ;
		// Runs on the main Looper: the script function service creates it on the script thread.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void start(HashMap<String, String> params) {
		// a running timer is left as it is
		if (started) {
			return;
		}
		
		// set interval for scripts
		try {
			if (params == null) {
				System.out.println("params is null");
				return;
			}

			String delay = params.get("timeinterval");
			if (delay != null && delay.trim().length() > 0) {
				// Seconds become truncated milliseconds: "2.5" gives 2500, while "0.0004" gives 0,
				// which skips starting.
				this.delayMills = (long) (Double.parseDouble(delay) * 1000);
			}
			
			if (delayMills > 0) {

				String scriptId = params.get("scriptid");
				if (scriptId != null && scriptId.trim().length() > 0) {
					mRunnable = null ;
					mRunnable = new ScriptRunnable(scriptId) ;
					handler.postDelayed(mRunnable, delayMills);
				}
				
				// Set even without a script id, so later starts are ignored until stop.
				started = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "check the param timeinterval!", e);
		}
	}

	@Override
	public void stop(HashMap<String, String> params) {
		System.out.println("start to stop timer!...........");
		synchronized (this) {
			started = false;
			handler.removeCallbacks(mRunnable) ;
			mRunnable = null;
		}
	}

	@Override
	public void request(HashMap<String, String> params, String requestType) {
	}
	
	private class ScriptRunnable implements Runnable {
		private String scriptId ;
		
		public ScriptRunnable(String scriptId) {
			this.scriptId = scriptId ;
		}
		
		@Override
		public void run() {
			mRendererContext.getRootPanel().getDocument().scriptExecutor.serviceEval(scriptId);
			synchronized (TimerService.this) {
				// This check under the lock ends the chain once stop has cleared mRunnable.
				if (mRunnable == this) {
					handler.postDelayed(this, delayMills) ;
				}
			}
		}
	}
}
