/*
 * Opens the browser's options menu on a started page and selects each item in turn. Connect, help
 * and about must each show their alert with the right title and message. Push must open the
 * notification settings, and off must ask to exit and finish the activity on OK.
 */
package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.push.NotificationSettingsActivity;
import com.wellebex.mobile.test.PageTest;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class OptionsMenuTest extends PageTest {

	/**
	 * A title of 0 means the dialog's title is not checked.
	 */
	private boolean shows(int title, int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && browser.getString(message).equals(shadowOf(d).getMessage().toString())
				&& (title == 0 || browser.getString(title).equals(shadowOf(d).getTitle().toString()));
	}

	@Test
	public void eachItemReachesItsResult() throws Exception {
		// A new style sheet name on each run, so the sheet counts as new and the session starts.
		String css = "s" + System.nanoTime() + ".css";
		page(css, ".a{color:#000000;}");
		page("index.hsml", "<hsml><head><style src=\"" + css + "\"/></head><body><label id=\"first\" value=\"1\"/></body></hsml>");
		start("first");
		Menu menu = new RoboMenu(browser);
		assertTrue(browser.onCreateOptionsMenu(menu));
		browser.onPrepareOptionsMenu(menu);
		// The push item is hidden, yet selecting it below still opens its activity.
		assertFalse(menu.findItem(R.id.push).isVisible());

		// Each row holds the item id, the expected title string and the expected message string.
		int[][] infos = { { R.id.connect, R.string.conbanktitle, R.string.conbank },
				{ R.id.help, R.string.bankhelptitle, R.string.bankhelpinfo },
				{ R.id.about, R.string.aboutbanktitle, R.string.aboutbankinfo } };
		for (int[] info : infos) {
			assertTrue(browser.onOptionsItemSelected(menu.findItem(info[0])));
			waitFor(() -> shows(info[1], info[2]));
		}

		browser.onOptionsItemSelected(menu.findItem(R.id.push));
		assertEquals(NotificationSettingsActivity.class.getName(),
				shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

		browser.onOptionsItemSelected(menu.findItem(R.id.off));
		waitFor(() -> shows(0, R.string.exit));
		// OK on the exit alert ends the browser activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> browser.isFinishing());
	}
}
