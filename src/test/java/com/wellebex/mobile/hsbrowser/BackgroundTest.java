/*
 * Checks three reactions of the app to its surroundings. Going to the background queues a delayed
 * task on the starter's UI handler and shows a toast naming the delay; resuming removes that task.
 * ProtectService opens a warning activity when another app's task is on top. A connectivity
 * broadcast rewrites the device model and the HTTP user agent. The first and third tests start a
 * session through startPlainPage and read private fields by reflection, while the second drives
 * ProtectService on its own. Results are read from static AppConfig fields, which the whole
 * process shares.
 */
package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.wellebex.mobile.net.NetStateChangeBroadcastReceiver;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.util.AppConfig;

import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

public class BackgroundTest extends PageTest {

	/** The first page starts the session when its stylesheet has come. */
	private void startPlainPage() throws Exception {
		page("s.css", ".c{color:#000000;}");
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body><label id=\"a\" value=\"x\"/></body></hsml>");
		start("a");
	}

	@Test
	public void backgroundTimerIsSetOnStopAndCancelledOnResume() throws Exception {
		startPlainPage();
		// Private fields read by reflection, so the test can ask this handler whether that very
		// Runnable is still queued.
		Handler ui = ReflectionHelpers.getField(starter, "uiHandler");
		Runnable close = ReflectionHelpers.getField(starter, "hideSplashTask");
		// The delay is kept in milliseconds, so the five minutes read 5 × 60 × 1000 = 300000.
		starter.enterBackground();
		// BGTimer=5 in res/raw/system: five minutes
		assertEquals(300000, AppConfig.startTime);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("5"));
		// Still queued after enterBackground, which gives resumeFromBackground a task to remove.
		assertTrue(ui.hasCallbacks(close));
		starter.resumeFromBackground();
		assertFalse(ui.hasCallbacks(close));
	}

	@Test
	public void protectServiceWarnsWhenAnotherAppIsInFront() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.baseActivity = new ComponentName("com.other.app", "com.other.app.Main");
		// The shadow's task list holds one task, from another package, so that task is the one on
		// top when the service looks.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		// Creates the service and delivers one start command (flags 0, start id 1) as Android
		// would.
		Robolectric.buildService(ProtectService.class).create().startCommand(0, 1);
		Intent[] started = new Intent[1];
		// The one-element array carries the intent out of the lambda, which may only capture
		// effectively final locals; getNextStartedActivity also consumes the intent it returns.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(ProtectWarnActivity.class.getName(), started[0].getComponent().getClassName());
		// The warning names the package of the task on top.
		assertEquals("com.other.app", started[0].getStringExtra("source"));
	}

	@Test
	public void networkChangeUpdatesDeviceModelAndUserAgent() throws Exception {
		startPlainPage();
		ConnectivityManager cm = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network becomes a connected mobile network (TYPE_MOBILE), which the app
		// should report as WWAN.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// The app's registered receivers handle this broadcast, and their work may finish later,
		// hence the wait below.
		browser.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> "WWAN".equals(AppConfig.deviceModel));
		// The user agent is reachable only through the dispatcher's private httpParams; the model
		// sits in it as a semicolon-delimited field, so the check looks for ;WWAN; rather than
		// WWAN alone.
		HttpParams params = ReflectionHelpers.getField(AppStarter.controller.getHttpClient().getDispatcher(), "httpParams");
		assertTrue(HttpProtocolParams.getUserAgent(params).contains(";WWAN;"));
	}
}
