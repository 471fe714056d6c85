/*
 * Starts the app in three ways and checks what shows. Built as the launcher builds it with no
 * site, it shows the key warning alert. On the sample site copied from stubs/site, the test
 * follows a script, a right-menu row and a form post. On a page whose comment ends in three
 * dashes, the markup after the comment must still appear.
 */
package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.test.PageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class StartTest extends PageTest {

	@Test
	public void launcherShowsKeyWarning() {
		HSBrowser browser = Robolectric.buildActivity(HSBrowser.class).setup().get();
		AlertDialog warn = (AlertDialog) ShadowDialog.getLatestDialog();
		// The latest dialog after setup is the key warning.
		assertEquals(browser.getString(R.string.keywarn), shadowOf(warn).getMessage().toString());
	}

	@Test
	public void sampleSiteShowsRunsScriptsAndPostsForm() throws Exception {
		// Each sample file is copied into the folder the page server serves.
		for (File f : new File("stubs/site").listFiles())
			Files.copy(f.toPath(), new File(site, f.getName()).toPath());
		start("greeting");
		TextView title = view("title");
		assertEquals("HSML sample", title.getText().toString());
		assertEquals(0xff003366, title.getCurrentTextColor());

		tap(view("hello"));
		waitFor(() -> "Hello from the script".equals(((TextView) view("greeting")).getText().toString()));

		// the right menu the start loaded (frame-scheme=around): a row's script acts on the page
		tap(view("menu"));
		waitFor(() -> browser.getSlidingMenu().isSecondaryMenuShowing());
		ViewGroup rows = browser.getRightContainer().findViewById(R.id.rightmenulist);
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(0).performClick();
		// Advances the main looper's clock by 400 ms, so tasks posted with up to that delay run
		// before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitFor(() -> "Hello from the menu".equals(((TextView) view("greeting")).getText().toString()));

		tap(view("toform"));
		waitFor(() -> view("name") != null);
		// The field is tapped before its text is set, as a user would.
		tap(view("name"));
		((EditText) view("name")).setText("Ann");
		tap(view("send"));
		waitFor(() -> view("shown") != null);
		// The posted name comes back in the next page's text.
		assertEquals("Hello, Ann", ((TextView) view("shown")).getText().toString());
	}

	@Test
	public void commentEndingInThreeDashesKeepsTheMarkupAfterIt() throws Exception {
		page("s.css", ".x{color:#000000}");
		// "--->" closes the comment with its last two dashes, and the label after it must still be
		// parsed.
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body><!-- note ---><label id=\"after\" value=\"shown\"/></body></hsml>");
		start("after");
		assertEquals("shown", ((TextView) view("after")).getText().toString());
	}
}
