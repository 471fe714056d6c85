/*
 * Drives the page scripts that leave the browser activity: both contact pickers, the photograph
 * element with its camera, preview and watermark, QR code drawing and reading, and the share
 * dialogs. Each test writes an index page through index, starts it and taps buttons. Every outside
 * activity the page launches is taken from the shadow's started or for-result queue. Where its own
 * behaviour matters, it is run as a real activity and its result is handed back to the browser.
 * Helpers such as started, scan and sent consume exactly the intent they expect, so the next wait
 * sees only newer starts.
 */
package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.Exfunction.ReadMultipleSMSActivity;
import com.wellebex.mobile.Exfunction.ReadSMSActivity;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.photo.PhotoPreviewActivity;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.ui.Component;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs that reach the device or an outside SDK: contact pickers, photograph, QR codes, sharing. */
public class DeviceJobsTest extends PageTest {

	/** The device's contacts provider (Robolectric has none): two contacts, each with one number. */
	public static class ContactsProvider extends ContentProvider {
		/**
		 * Parallel arrays: index i is the contact with _ID i + 1, so Ann is 1 and Bob is 2.
		 */
		static final String[] NAMES = { "Ann", "Bob" }, NUMBERS = { "+86138-0000-0000", "139-0000-0000" };

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Phone lookups go to a path under /data/phones, and every other URI is answered as
			// the contact list.
			boolean phones = uri.getPath().startsWith("/data/phones");
			// The columns match what each lookup reads: only the number for phones, and the id and
			// display name for contacts.
			MatrixCursor c = new MatrixCursor(phones ? new String[] { Phone.NUMBER } : new String[] { Contacts._ID, Contacts.DISPLAY_NAME });
			// For numbers, the contact id is taken from the end of the selection. A selection
			// ending in " 2" returns only Bob's number, and the required space keeps " 12" from
			// matching id 2.
			for (int i = 0; i < NAMES.length; i++)
				if (!phones)
					c.addRow(new Object[] { i + 1, NAMES[i] });
				else if (selection.endsWith(" " + (i + 1)))
					c.addRow(new Object[] { NUMBERS[i] });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The index page with this body; the first page shows once its stylesheet has come. */
	private void index(String body) throws Exception {
		// Class q gives the photograph and the QR image a fixed 200 by 200 size.
		page("s.css", ".q{width:200;height:200;}");
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body>" + body + "</body></hsml>");
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The activity the page started, created as Android creates it. */
	private <T extends Activity> T started(Class<T> type) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(browser).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		// setup() runs create, start and resume with the started intent, so the activity reads the
		// same extras it would on a device.
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** A finger's tap on the row on screen, as the ListView hands it on. */
	private void pick(ListView list, int row) throws Exception {
		// Rows exist as children only after layout; the row number serves as both child index and
		// adapter position, which holds while the list is not scrolled.
		waitFor(() -> list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
	}

	@Test
	public void contactPickersFillTheTargets() throws Exception {
		// Registered under the contacts authority, so the ContactsContract URIs the pickers query
		// reach this provider.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		index("<input id=\"name\"/><input id=\"num\"/><input id=\"nums\"/>"
				+ "<button id=\"one\" onclick=\"readAddr('num','name')\"/><button id=\"many\" onclick=\"readAddrs('nums')\"/>");
		start("many");

		tap(view("one"));
		ReadSMSActivity single = started(ReadSMSActivity.class);
		waitFor(() -> single.getListView().getCount() == 2);
		// Row 1 is Bob; readAddr('num','name') writes his number to the first target and his name
		// to the second.
		pick(single.getListView(), 1);
		waitFor(() -> "Bob".equals(text("name")));
		// The stored number keeps only digits, so 139-0000-0000 becomes 13900000000.
		assertEquals("13900000000", text("num"));

		tap(view("many"));
		ReadMultipleSMSActivity multiple = started(ReadMultipleSMSActivity.class);
		waitFor(() -> multiple.getListView().getCount() == 2);
		// Taps toggle rows: 0 on, 1 on, then 0 off again, leaving only Bob chosen, so the button
		// counts one.
		pick(multiple.getListView(), 0);
		pick(multiple.getListView(), 1);
		pick(multiple.getListView(), 0);
		Button done = multiple.findViewById(R.id.contacts_done_button);
		assertEquals(browser.getString(R.string.done) + "(1)", done.getText().toString());
		done.performClick();
		// Only the chosen contact's number reaches the target.
		waitFor(() -> "13900000000".equals(text("nums")));
	}

	@Test
	public void photographIsWatermarkedAndBecomesTheValue() throws Exception {
		// the page's watermark is an asset of the app: an asset path of its own here
		File apk = folder.newFile("mark.apk");
		// The asset manager accepts a zip holding assets/mark.png, a 20-pixel black square, as an
		// extra asset path.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/mark.png"));
			square(20, Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, zip);
		}
		index("<photograph id=\"p\" class=\"q\" watermarkimage=\"file:///mark.png\"/><photograph id=\"other\" class=\"q\"/>");
		start("p");
		// addAssetPath is not public API, so it is called by reflection, and only after start,
		// once browser exists.
		ReflectionHelpers.callInstanceMethod(browser.getAssets(), "addAssetPath", ClassParameter.from(String.class, apk.getPath()));

		// the camera is cancelled on the other photograph: it no longer takes the next photo's results
		shadowOf((AlertDialog) dialogOf(view("other"))).clickOnItem(0);
		// The other photograph's camera request is answered with a cancel under its own intent.
		shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Item 0 of the photograph's dialog opens the camera.
		shadowOf((AlertDialog) dialogOf(view("p"))).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent names the output file, and the test writes a 100-pixel white JPEG
		// there as the photo.
		File photo = new File(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		try (OutputStream out = new FileOutputStream(photo)) {
			square(100, Color.WHITE).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// An OK result with no data, so the photo must be read from the output file.
		shadowOf(browser).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult preview = shadowOf(browser).getNextStartedActivityForResult();
		// Only the preview follows: the cancelled camera of the other photograph started nothing
		// more.
		assertNull(shadowOf(browser).getNextStartedActivityForResult());
		assertEquals(photo.getPath(), preview.intent.getStringExtra("imgpath"));
		Activity previewActivity = Robolectric.buildActivity(PhotoPreviewActivity.class, preview.intent).setup().get();
		// The view with id 2002 ends the preview, so the test waits for it to finish before
		// reading its result.
		previewActivity.findViewById(2002).performClick();
		waitFor(previewActivity::isFinishing);
		Intent result = shadowOf(previewActivity).getResultIntent();
		// The preview's result code and intent go back to the browser under the request it was
		// started with.
		shadowOf(browser).receiveResult(preview.intent, shadowOf(previewActivity).getResultCode(), result);

		// progresspath names the watermarked file the app wrote.
		File thumb = new File(result.getStringExtra("progresspath"));
		Bitmap marked = BitmapFactory.decodeFile(thumb.getPath());
		// OR with 0x0f0f0f ignores the low four bits of each colour channel. The centre equals
		// white only if every channel is at 0xF0 or more, which allows for JPEG loss.
		assertEquals(Color.WHITE, marked.getPixel(50, 50) | 0x0f0f0f);
		// Masking with 0xfff0f0f0 keeps alpha and the high bits of each channel. The result is
		// black only when alpha is 0xFF and each channel is below 0x10, so the mark covers this
		// spot.
		assertEquals(Color.BLACK, marked.getPixel(80, 80) & 0xfff0f0f0);
		StringBuilder hex = new StringBuilder();
		// Upper-case hex, two digits per byte: bytes 0x0A and 0xFF give "0AFF".
		for (byte b : Files.readAllBytes(thumb.toPath()))
			hex.append(String.format("%02X", b));
		Element p = ((Component) view("p")).getBoundElement();
		// The element's value must be the watermarked file's bytes in that hex form.
		waitFor(() -> hex.toString().equals(p.getAttribute("value")));
	}

	private static Bitmap square(int size, int color) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// Fills every pixel with the one colour.
		b.eraseColor(color);
		return b;
	}

	@Test
	public void qrCodeIsDrawnAndReadBack() throws Exception {
		// &quot; keeps the JSON quotes inside the attribute, so genHSQRCode receives
		// {"name":"Ann"}.
		index("<img id=\"qr\" class=\"q\"/><input id=\"name\"/><input id=\"code\"/>"
				+ "<button id=\"gen\" onclick=\"genHSQRCode('qr','{&quot;name&quot;:&quot;Ann&quot;}')\"/>"
				+ "<button id=\"de\" onclick=\"deHSQRCode()\"/><button id=\"scan\" onclick=\"scanBarcode('code')\"/>");
		start("scan");
		tap(view("gen"));
		ImageElement qr = (ImageElement) ((Component) view("qr")).getBoundElement();
		waitFor(() -> qr.getImage() != null);
		// deHSQRCode takes no target: the decoded JSON's name field is expected in the input with
		// id name.
		scan(view("de"), qr.getImage());
		waitFor(() -> "Ann".equals(text("name")));

		// A QR code for 12345 made outside the app, drawn one pixel per matrix cell: set cells
		// black, others white.
		BitMatrix m = new QRCodeWriter().encode("12345", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap plain = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				plain.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		scan(view("scan"), plain);
		waitFor(() -> "12345".equals(text("code")));
	}

	/** Taps the button and points the scanner stand-in's camera (its image picker) at the picture. */
	private void scan(View button, Bitmap picture) throws Exception {
		tap(button);
		CaptureActivity scanner = started(CaptureActivity.class);
		// The picture goes to a PNG file whose URI becomes the picker's result data.
		File f = folder.newFile();
		try (OutputStream out = new FileOutputStream(f)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// taken from the started list that all activities share, so the next started() waits for the next start
		shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void sharingHandsTheTextToSend() throws Exception {
		// share's second argument is a script, which the test expects to have run after the second
		// dialog button.
		index("<label id=\"t\" value=\"Rates\"/><label id=\"u\" value=\"http://127.0.0.1/r\"/><label id=\"done\" value=\"no\"/>"
				+ "<button id=\"share\" onclick=\"share('Hello',setValue('done','yes'))\"/>"
				+ "<button id=\"social\" onclick=\"socialShareById('t','u','i','Look')\"/>");
		start("social");
		// Each dialogOf call taps share again and returns the newly shown dialog.
		dialogOf(view("share")).findViewById(R.id.share_weixin_txt).performClick();
		assertEquals("Hello", sent());
		dialogOf(view("share")).findViewById(R.id.share_weibo_txt).performClick();
		waitFor(() -> "yes".equals(text("done")));

		tap(view("social"));
		// The social share text joins t's value, the message and u's value, one per line.
		assertEquals("Rates\nLook\nhttp://127.0.0.1/r", sent());
	}

	/** The dialog a tap on the view opens. */
	private Dialog dialogOf(View v) throws Exception {
		// Kept so the dialog shown before the tap is not taken for the new one; a tap that
		// reshowed the same dialog object would not count.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(v);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/** The text the stand-in handed to Android's ACTION_SEND chooser. */
	private String sent() throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(browser).getNextStartedActivity()) != null);
		// Sharing goes through a chooser, whose EXTRA_INTENT carries the ACTION_SEND intent
		// itself.
		Intent send = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}
}
