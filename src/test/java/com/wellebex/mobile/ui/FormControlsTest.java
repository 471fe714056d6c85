package com.wellebex.mobile.ui;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.test.PageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FormControlsTest extends PageTest {

	/** Shows a page of these controls (attributes may be written in ' and script strings in `). */
	private void show(String controls) throws Exception {
		page("s.css", "body{}");
		page("index.hsml", ("<hsml><head><style src='s.css'/></head><body>" + controls + "<label id='out' value=''/></body></hsml>")
				.replace('\'', '"').replace('`', '\''));
		start("out");
	}

	private String value(String id) {
		return ((Component) view(id)).getBindedElement().getAttribute("value");
	}

	/** Types into the field as a user does: tap, keys, then another tap moves the focus away. */
	private void type(EditText field, String text, String next) {
		tap(field);
		field.setText(text);
		tap(view(next));
	}

	/** The message of the error dialog the field showed, which the user then closes. */
	private String error() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void textInputsKeepTypedValuesWithinTheirLimits() throws Exception {
		show("<input id='in' maxlen='5' onblur='setValue(`out`,getValue(`in`))'/>"
				+ "<number id='num' max='100'/><amount id='amt' min='10'/><textarea id='ta' minlen='3'/>");
		type(view("in"), "abcdefg", "num");
		assertEquals("abcde", value("in"));
		waitFor(() -> "abcde".equals(((TextView) view("out")).getText().toString()));
		type(view("num"), "1005", "ta");
		assertEquals("100", value("num"));
		Amount amt = view("amt");
		type(amt.getInput(), "01234.567", "ta");
		assertEquals("1234.56", value("amt"));
		assertEquals("1,234.56", ((TextView) amt.getChildAt(1)).getText().toString());
		type(amt.getInput(), "5", "ta");
		assertEquals(browser.getString(R.string.minval) + "10", error());
		type(view("ta"), "ab", "in");
		assertEquals("ab", value("ta"));
		assertEquals(browser.getString(R.string.minlen) + "3\u4f4d", error());
	}
}
