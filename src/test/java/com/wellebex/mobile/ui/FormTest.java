/*
 * Robolectric tests of submitting forms: form writes an index page with the given fields plus Send
 * and Clear buttons, and a result page that echoes the posted fields a, b, p and q through ${...}.
 * A submit that passes its checks shows result.hsml, so the presence of the label ra means the
 * form was posted. refused covers the other case: it waits for the error dialog, lets the looper
 * run, checks ra is still absent and closes the dialog. unwrap undoes the password encryption the
 * way a server would: 3DES with the session's values, then hex to bytes, then RSA with the test's
 * private key.
 */
package com.wellebex.mobile.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.css.StyleRegistry;
import com.wellebex.mobile.net.HttpRequestProcessor;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.util.HeaderDecoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;

import javax.crypto.Cipher;

public class FormTest extends PageTest {

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The index page holds this form; result.hsml shows the posted fields a, b, p and q. */
	private void form(String method, String fields) throws Exception {
		// Cleared so each test starts with no primary rules kept by an earlier one.
		StyleRegistry.primaryRules.clear();
		page("s.css", ".x{color:#000000}");
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body><form id=\"f\" action=\"result.hsml\" method=\"" + method + "\">"
				+ fields + "<button id=\"send\" value=\"Send\" onclick=\"submit('f');\"/><button id=\"clear\" value=\"Clear\" onclick=\"reset('f');\"/></form></body></hsml>");
		page("result.hsml", "<hsml><head><style src=\"s.css\"/></head><body><label id=\"ra\" value=\"${a}\"/><label id=\"rb\" value=\"${b}\"/>"
				+ "<label id=\"rp\" value=\"${p}\"/><label id=\"rq\" value=\"${q}\"/></body></hsml>");
		start("send");
	}

	private void type(String id, String text) {
		tap(view(id));
		((EditText) view(id)).setText(text);
	}

	/** The server's view of a password: 3DES of the session, then RSA. */
	private static byte[] unwrap(String posted, KeyPair pair) throws Exception {
		// The decrypted text is hex, two characters per byte, e.g. "0aff" gives the bytes 10 and
		// -1.
		String hex = HeaderDecoder.decrypt(posted, "3DES", HttpRequestProcessor.sessionId, HttpRequestProcessor.serviceNumber);
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		// With no key pair the raw bytes are returned; the caller then checks only their length.
		if (pair == null)
			return data;
		// Decrypts with the private half of the pair generated in the test, whose public modulus
		// and exponent the page gave to the password control.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		return cipher.doFinal(data);
	}

	@Test
	public void submitPostsFieldsAndEncryptedPasswords() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// The modulus and exponent go into the page's attributes in hex, as toString(16) writes
		// them.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey key = (RSAPublicKey) pair.getPublic();
		form("post", "<input id=\"a\" name=\"a\"/><password id=\"p\" name=\"p\" modulus=\"" + key.getModulus().toString(16)
				+ "\" exponent=\"" + key.getPublicExponent().toString(16) + "\"/><input id=\"q\" name=\"q\" type=\"password\"/>");
		type("a", "Ann Lee");
		type("p", "pass1234");
		View q = ((Component) view("send")).getBoundElement().ownerDocument.getElementById("q").getView();
		tap(q);
		PopupWindow keys = ReflectionHelpers.getField(q, "popupWindow");
		// Each digit is pressed on the keypad's first view whose text contains it.
		for (String k : new String[] { "1", "2", "3" }) {
			ArrayList<View> found = new ArrayList<View>();
			keys.getContentView().findViewsWithText(found, k, View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
		}
		tap(view("send"));
		waitFor(() -> view("ra") != null);
		assertEquals("Ann Lee", text("ra"));
		// The password control's posted value must decrypt back to exactly what was typed.
		assertEquals("pass1234", new String(unwrap(text("rp"), pair), "UTF-8"));
		// without modulus and exponent attributes the login password takes the key of the resources
		assertEquals(128, unwrap(text("rq"), null).length);
	}

	private String dialog() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Returns "" while no dialog is showing, so waitFor keeps polling until the message is
		// there.
		return d.isShowing() ? "" + shadowOf(d).getMessage() : "";
	}

	/** Waits for the error dialog, checks that the form is still on screen (nothing was posted) and closes it with OK. */
	private void refused(String message) throws Exception {
		waitFor(() -> dialog().equals(message));
		// The sleep and the idle give a submit that was wrongly posted time to show the result
		// page before ra is checked to be absent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view("ra"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void requiredRegexAndMaxlenChecks() throws Exception {
		form("post", "<input id=\"a\" name=\"a\" required=\"true\" tip=\"Name please\"/><input id=\"b\" name=\"b\" regex=\"[0-9]+\" maxlen=\"4\"/>");
		tap(view("send"));
		// Sending with the required field empty shows its tip as the message.
		refused("Name please");
		type("a", "Ann");
		type("b", "12x");
		tap(view("send"));
		// "12x" fails regex [0-9]+, so the send is refused with the regex message.
		refused(browser.getString(R.string.regexAlertMsg));
		type("b", "123456");
		// maxlen 4 cuts "123456" to "1234" and says so in a toast.
		assertEquals("1234", text("b"));
		assertEquals(browser.getString(R.string.inputmaxlen, 4), ShadowToast.getTextOfLatestToast());
		tap(view("send"));
		waitFor(() -> view("ra") != null);
		assertEquals("Ann", text("ra"));
		assertEquals("1234", text("rb"));
	}

	@Test
	public void numberBoundsResetAndGet() throws Exception {
		form("get", "<input id=\"a\" name=\"a\"/><number id=\"b\" name=\"b\" min=\"10\" max=\"100\"/>");
		type("b", "500");
		// The typed 500 is above max 100 and is cut to 50, with a toast naming the maximum.
		assertEquals("50", text("b"));
		assertEquals(browser.getString(R.string.inputmaxequ) + "100", ShadowToast.getTextOfLatestToast());
		type("b", "5");
		tap(view("send"));
		// 5 is below min 10, which is caught at submit and refused with the minimum.
		refused(browser.getString(R.string.minvaleq) + "10");
		type("a", "x");
		type("b", "20");
		// reset empties both fields, which the wait below checks.
		tap(view("clear"));
		waitFor(() -> text("a").isEmpty() && text("b").isEmpty());
		// the fields go as an encoded query after "?"
		type("a", "A&B c\u00e9");
		// The ampersand, the space and é must survive the query and come back unchanged in the
		// echo.
		type("b", "50");
		tap(view("send"));
		waitFor(() -> view("ra") != null);
		assertEquals("A&B c\u00e9", text("ra"));
		assertEquals("50", text("rb"));
	}
}
