/*
 * Checks the speech and location features of pages. Recognised speech fills an input, either from
 * its microphone or from recognize(). The synthesize call hands its text to TextToSpeech, and
 * voice() passes what was heard to another page as voiceKey. Location fixes simulated on Android's
 * LocationManager reach getlocation(), the map's user location, a local HTTP server that receives
 * the location tag's posts, and a route that opens in a maps app. Marker and info-window clicks
 * are fired through the listeners the map keeps.
 */
package com.wellebex.mobile.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.gzbank.mbank.externalpk.R;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.mobile.test.PageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SpeechLocationTest extends PageTest {
	/**
	 * The dialog of the last recognition. Each say waits for a different one, so it never types
	 * into an old dialog.
	 */
	private AlertDialog shown;
	/**
	 * A field, not a local, because it is assigned inside a waitFor lambda, which can only assign
	 * fields.
	 */
	private Intent started;

	/** In the recognizer dialog that has opened, types what was said and presses OK. */
	private void say(String text) throws Exception {
		AlertDialog before = shown;
		// The assignment happens inside the condition, so shown holds the new dialog once the wait
		// ends.
		waitFor(() -> (shown = ShadowAlertDialog.getLatestAlertDialog()) != before && shown.isShowing());
		((EditText) shadowOf(shown).getView()).setText(text);
		// The positive button hands the typed text back as the recognised speech.
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void speechFillsInputsAndSpeaks() throws Exception {
		// The input is 200 × 40, so the touch at (199, 20) lands at its right end.
		page("s.css", "#q{width:200;height:40;}");
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body><input id=\"q\" voice=\"true\"/>"
				+ "<button id=\"r\" value=\"r\" onclick=\"recognize('q')\"/><button id=\"v\" value=\"v\" onclick=\"voice()\"/>"
				+ "<button id=\"s\" value=\"s\" onclick=\"synthesize('Balance 100')\"/></body></hsml>");
		// The page shows the voiceKey value it was given.
		page("voice.hsml", "<hsml><head><style src=\"s.css\"/></head><body><input id=\"heard\" value=\"${voiceKey}\"/></body></hsml>");
		start("v");
		// Whatever dialog is latest at start is noted, so the first say waits for a newer one.
		shown = ShadowAlertDialog.getLatestAlertDialog();
		EditText q = view("q");
		tap(q); // the microphone at the right end of the empty input
		q.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, q.getMeasuredWidth() - 1, q.getMeasuredHeight() / 2, 0));
		say("pay Ann");
		waitFor(() -> "pay Ann".equals(q.getText().toString()));
		// A second recognition replaces the input's text.
		tap(view("r"));
		say("50");
		waitFor(() -> "50".equals(q.getText().toString()));

		tap(view("s"));
		waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The test calls the init listener with SUCCESS itself, then checks the text the page
		// asked to speak.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Balance 100", tts.getLastSpokenText());

		tap(view("v")); // the recognised text goes to the voiceurl page as voiceKey
		say("transfer 20");
		waitFor(() -> view("heard") != null);
		assertEquals("transfer 20", ((EditText) view("heard")).getText().toString());
	}

	@Test
	public void locationFixReachesPageAndMap() throws Exception {
		// Each request to the local server adds its path and body, separated by a space.
		BlockingQueue<String> posted = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer dst = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		dst.createContext("/", ex -> {
			posted.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes()));
			// A length of -1 sends the 200 status with no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		dst.start();
		String at = "http://127.0.0.1:" + dst.getAddress().getPort(), head = "<hsml><head><style src=\"s.css\"/></head><body>";
		page("s.css", "#map{width:300;height:300;}");
		// The location tag of this first page posts to /old. The check that nothing was posted
		// shows it stopped when the page was left.
		page("index.hsml", "<hsml cache=\"true\"><head><style src=\"s.css\"/></head><body><location dst=\"" + at + "/old\"/>"
				+ "<button id=\"go\" value=\"go\" onclick=\"goto('map.hsml')\"/></body></hsml>");
		page("map.hsml", head + "<maplonglat/><label id=\"near\" value=\"-\"/><label id=\"pos\" value=\"-\"/>"
				+ "<button id=\"get\" value=\"g\" onclick=\"setValue('pos',getlocation())\"/><button id=\"next\" value=\"n\" onclick=\"goto('loc.hsml')\"/>"
				+ "<mapview id=\"map\" endpoint=\"26.58,106.72\" showuserlocation=\"true\">"
				+ "<point value=\"26.57,106.71\" caption=\"Branch\" onclick=\"setValue('pos','branch')\"/></mapview></body></hsml>");
		// maplonglat fetches this script and runs it.
		page("LonAndLat.af", "setValue('near','found');");
		page("loc.hsml", head + "<location dst=\"" + at + "/loc\"/>"
				+ "<button id=\"path\" value=\"p\" onclick=\"scanpath('26.6','106.7','26.58','106.72')\"/></body></hsml>");
		try {
			start("go");
			tap(view("go")); // leaving the page stops its location tag
			waitFor(() -> view("map") != null);
			// The map's listeners and overlays are public fields here, so the test can read them
			// and fire them directly.
			BaiduMap map = ((Mapview) view("map")).mBaiduMap;
			// The branch point is the first overlay added.
			Marker branch = (Marker) map.overlays.get(0);
			assertEquals("Branch", branch.getTitle());
			// A marker click shows the info window, and clicking that runs the point's onclick.
			map.markerClickListener.onMarkerClick(branch);
			map.infoWindow.listener.onInfoWindowClick();
			waitFor(() -> "branch".equals(((TextView) view("pos")).getText().toString()));

			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(26.6);
			fix.setLongitude(106.7);
			shadowOf((LocationManager) browser.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			// Idling delivers the simulated GPS fix to the listeners on the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			tap(view("get"));
			// getlocation gives "latitude,longitude".
			waitFor(() -> "26.6,106.7".equals(((TextView) view("pos")).getText().toString()));
			// maplonglat sends the position and runs the script it gets back
			waitFor(() -> "found".equals(((TextView) view("near")).getText().toString()));
			assertEquals(26.6, map.myLocationData.latitude, 0);
			// The second overlay is the walking route from the fix to the endpoint 26.58,106.72.
			WalkingRouteOverlay route = (WalkingRouteOverlay) map.overlays.get(1);
			assertEquals(26.6, route.route.start.latitude, 0);
			assertEquals(106.72, route.route.end.longitude, 0);
			// The test waits one second and expects no post, since the /old tag stopped before any
			// fix.
			assertNull(posted.poll(1, TimeUnit.SECONDS));

			tap(view("next"));
			waitFor(() -> view("path") != null);
			// The loc page's tag posts the fix to /loc as form fields. The pattern allows other
			// fields between latitude and longitude.
			assertTrue(posted.poll(10, TimeUnit.SECONDS).matches("/loc latitude=26.6&.*longitude=106.7"));
			tap(view("path")); // no map app: a toast
			waitFor(() -> browser.getString(R.string.unsupportgpspad).equals(ShadowToast.getTextOfLatestToast()));
			PackageInfo maps = new PackageInfo();
			// Installing a package with this name makes scanpath start an activity instead of
			// showing the toast.
			maps.packageName = "com.google.android.apps.maps";
			maps.applicationInfo = new ApplicationInfo();
			maps.applicationInfo.packageName = maps.packageName;
			shadowOf(browser.getPackageManager()).installPackage(maps);
			tap(view("path"));
			waitFor(() -> (started = shadowOf(browser).getNextStartedActivity()) != null);
			// The four arguments of scanpath become the saddr and daddr of the started intent.
			assertTrue(started.getDataString().contains("saddr=26.6,106.7&daddr=26.58,106.72"));
		} finally {
			// The server stops even when an assertion fails.
			dst.stop(0);
		}
	}
}
