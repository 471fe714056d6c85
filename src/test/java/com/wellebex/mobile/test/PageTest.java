package com.wellebex.mobile.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.mobile.css.StyleRegistry;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.ui.Component;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import pageserver.PageServer;

/**
 * Base of the tests that run pages: the page server from stubs/ serves a temporary folder at the port of the
 * `initpath` of res/raw/system (its index.hsml); the browser starts as Android starts it, then begins behind the
 * signature check.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected File site;
	protected PageServer server;
	protected HSBrowser browser;
	protected AppStarter starter;
	private final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();

	@Before
	public void startServer() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "0123456789abcdef");
		StyleRegistry.primaryRules.clear(); // a new start has loaded no stylesheet yet (the first one starts the session)
		// the app's CrashHandler would end the test process: a thread's death fails the test instead
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		site = folder.newFolder("site");
		Properties system = new Properties();
		try (InputStream in = new FileInputStream("src/main/res/raw/system")) {
			system.load(in);
		}
		server = new PageServer(site, URI.create(system.getProperty("initpath")).getPort());
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
		if (!crashes.isEmpty())
			throw new AssertionError("a thread died", crashes.get(0));
	}

	/** Writes a file of the site. */
	protected void page(String name, String text) throws Exception {
		File f = new File(site, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the launcher, begins behind the check, and waits until the index page shows the element with this id. */
	protected void start(String waitForId) throws Exception {
		start(waitForId, null);
	}

	/** The same, with the launch intent Android hands over. */
	protected void start(String waitForId, Intent intent) throws Exception {
		browser = Robolectric.buildActivity(HSBrowser.class, intent).setup().get();
		starter = ReflectionHelpers.getField(browser, "browserMenu");
		starter.startBehindCheck();
		waitFor(() -> view(waitForId) != null);
	}

	/** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** A finger's tap on the view, as the components read it from their touch events. */
	protected void tap(View v) {
		try { // a finger's taps come more than the 200 ms apart that buttons and elements wait for
			Thread.sleep(250);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The component on screen that is bound to the element with this id. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(String id) {
		return (T) find(browser.getWindow().getDecorView(), id);
	}

	private static View find(View v, String id) {
		if (v instanceof Component) {
			Element e = ((Component) v).getBoundElement();
			if (e != null && id.equals(e.getAttribute("id")))
				return v;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}
}
