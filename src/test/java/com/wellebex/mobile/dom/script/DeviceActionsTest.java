/*
 * Drives device actions from page scripts and checks what reaches Android. Each script call runs
 * on a button's element, and the resulting Intent, download request, vibration or saved file is
 * awaited in turn. All steps share one page and one test, so their order matters: each started()
 * call takes the next activity in the queue.
 */
package com.wellebex.mobile.dom.script;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;

import com.wellebex.mobile.Exfunction.ReadSMSActivity;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.ui.Component;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import javax.imageio.ImageIO;

public class DeviceActionsTest extends PageTest {

	/** Runs a script as the element's event would. */
	private void run(String script) {
		// Uses the button's bound element as the script context, as its onclick would.
		Element e = ((Component) view("b")).getBoundElement();
		((StyledDocument) e.ownerDocument).scriptExecutor.execute(e, script);
	}

	private Intent started() throws Exception {
		Intent[] next = new Intent[1];
		// Polls until an activity has been started and keeps it, since the queue is read once per
		// call.
		waitFor(() -> (next[0] = shadowOf(browser).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void scriptsReachTheirIntentsAndFiles() throws Exception {
		// A real 4x4 PNG in the site folder gives the img element an image to load and later save.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(site, "p.png"));
		page("s.css", ".c{color:#000000;}");
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body><button id=\"b\" value=\"go\"/>"
				+ "<img id=\"pic\" src=\"p.png\"/></body></hsml>");
		start("b");

		Dialog keyWarning = ShadowDialog.getLatestDialog();
		run("tel('10086');");
		// The dial confirmation is recognised as the first dialog newer than the one shown at
		// start.
		waitFor(() -> ShadowDialog.getLatestDialog() != keyWarning);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("tel:10086", started().getData().toString());

		run("message('10086','hello');");
		Intent sms = started();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("hello", sms.getStringExtra("sms_body"));

		run("mail('a@b.c','hi');");
		// The started intent wraps the mail intent in EXTRA_INTENT, so the recipient is read from
		// the inner one.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		run("url('http://127.0.0.1/x');");
		assertEquals("http://127.0.0.1/x", started().getData().toString());

		run("url('app://contacts');");
		assertEquals(ReadSMSActivity.class.getName(), started().getComponent().getClassName());

		run("url('calshow://');");
		assertEquals("com.android.calendar", started().getComponent().getPackageName());

		run("url('http://127.0.0.1/update.apk');");
		DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
		// An .apk URL gives a download request instead of a started activity.
		waitFor(() -> shadowOf(dm).getRequestCount() == 1);

		run("vibration();");
		Vibrator vibrator = (Vibrator) browser.getSystemService(Context.VIBRATOR_SERVICE);
		waitFor(() -> shadowOf(vibrator).isVibrating());

		File camera = new File(Environment.getExternalStorageDirectory(), "com.wellebex.mobile/Camera");
		waitFor(() -> ((ImageElement) ((Component) view("pic")).getBoundElement()).getImage() != null);
		// The save needs the loaded image and mounted storage, hence the wait and the storage
		// state set first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		run("saveImage('pic');");
		waitFor(() -> camera.list() != null && camera.list().length == 1);
	}
}
