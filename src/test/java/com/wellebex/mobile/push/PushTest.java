/*
 * Tests of push notifications, each on its own. A NOTIFICATION_URI extra in the launch intent must
 * reach the first page, where the `${url}` value of the label shows it. PushRegistrar must store
 * one device id in the client preferences and keep it across registrations. The settings
 * activity's first check box must turn notifications off and disable the second box.
 */
package com.wellebex.mobile.push;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.util.GlobalFlags;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends PageTest {

	@Test
	public void notificationUriGoesWithTheFirstRequest() throws Exception {
		page("s.css", ".c{color:#000000;}");
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body><label id=\"u\" value=\"${url}\"/></body></hsml>");
		// The intent targets HSBrowser, as a launch by Android would, and start hands it to
		// Robolectric's buildActivity, so the extra is read where a real launch would put it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HSBrowser.class);
		intent.putExtra("NOTIFICATION_URI", "news.hsml?id=7");
		start("u", intent);
		assertEquals("news.hsml?id=7", ((TextView) view("u")).getText().toString());
	}

	@Test
	public void registrationAndSettingsAreKept() {
		Context app = RuntimeEnvironment.getApplication();
		new PushRegistrar(app).register();
		SharedPreferences prefs = app.getSharedPreferences(GlobalFlags.CLIENT_PREFERENCES, Context.MODE_PRIVATE);
		String id = prefs.getString(GlobalFlags.DEVICE_ID, null);
		assertNotNull(id);
		// A second registration must keep the stored id, so registering twice yields the same
		// DEVICE_ID.
		new PushRegistrar(app).register();
		assertEquals(id, prefs.getString(GlobalFlags.DEVICE_ID, null));

		NotificationSettingsActivity settings = Robolectric.setupActivity(NotificationSettingsActivity.class);
		// The settings activity puts a LinearLayout at the root of its content view, and its first
		// two children are the receive box and the sound box.
		LinearLayout boxes = (LinearLayout) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
		CheckBox receive = (CheckBox) boxes.getChildAt(0);
		CheckBox sound = (CheckBox) boxes.getChildAt(1);
		receive.performClick();
		// The read uses a default of true, so a false result means the click wrote false, and the
		// sound box is disabled along with it.
		assertFalse(prefs.getBoolean(GlobalFlags.SETTINGS_NOTIFICATION_ENABLED, true));
		assertFalse(sound.isEnabled());
	}
}
