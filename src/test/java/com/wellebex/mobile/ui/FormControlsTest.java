/*
 * Robolectric tests of single form controls, each acting as a user would and reading back the
 * value attribute of the bound element or the label out that page scripts set. show writes the
 * page, waits for the label out, closes the latest dialog and gives the window focus before
 * anything is typed, since type depends on focus moving from one field to the next. Keypads are
 * reached through the private popupWindow field and pressed by key, which searches the popup's
 * views for a button text or tag. error closes the latest AlertDialog with its positive button and
 * returns its message, the control emptying its field on that close.
 */
package com.wellebex.mobile.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.test.PageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class FormControlsTest extends PageTest {

	/** Shows a page of these controls (attributes may be written in ' and script strings in `). */
	private void show(String controls) throws Exception {
		// nanoTime gives each call a stylesheet name no earlier page used.
		String css = System.nanoTime() + ".css"; // the page shows once its style sheet has come from the server
		page(css, "body{}");
		page("index.hsml", ("<hsml><head><style src='" + css + "'/></head><body>" + controls + "<label id='out' value=''/></body></hsml>")
				.replace('\'', '"').replace('`', '\''));
		// The controls are touched only after start returns, so none of them is used before the
		// page is shown.
		start("out");
		// behind the check the signature warning is not there: the page's window has the focus
		ShadowDialog.getLatestDialog().dismiss();
		// A window focus change is sent to the decor view's ViewRootImpl by reflection, then the
		// wait confirms that the decor view reports focus.
		ReflectionHelpers.callInstanceMethod(browser.getWindow().getDecorView().getViewRootImpl(), "windowFocusChanged",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		waitFor(() -> browser.getWindow().getDecorView().hasWindowFocus());
	}

	private String value(String id) {
		// Reads the attribute, not the shown text: an amount holds 1234.56 while it shows
		// 1,234.56.
		return ((Component) view(id)).getBoundElement().getAttribute("value");
	}

	/** Waits until the page's scripts have shown this in the label out. */
	private void out(String expected) throws Exception {
		waitFor(() -> expected.equals(((TextView) view("out")).getText().toString()));
	}

	/** Types into the field as a user does: tap, keys, then another tap moves the focus away. */
	private void type(EditText field, String text, String next) {
		// The value is only checked and written when the focus leaves, so the tap on the next view
		// is what applies limits and runs onblur.
		tap(field);
		field.setText(text);
		tap(view(next));
	}

	/** The message of the error dialog the field showed, which the user then closes (that empties the field). */
	private String error() throws Exception {
		// The latest dialog must be an AlertDialog that is showing; the message is read after
		// closing, from the shadow that keeps it.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !d.isShowing());
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void textInputsKeepTypedValuesWithinTheirLimits() throws Exception {
		show("<input id='in' maxlen='5' onblur='setValue(`out`,getValue(`in`))'/>"
				+ "<number id='num' max='100'/><amount id='amt' min='10'/><textarea id='ta' minlen='3'/>");
		// maxlen 5 cuts "abcdefg" to "abcde", and the onblur script copies that value into out.
		type(view("in"), "abcdefg", "num");
		assertEquals("abcde", value("in"));
		out("abcde");
		// The number with max 100 keeps "100" of the typed "1005".
		type(view("num"), "1005", "ta");
		assertEquals("100", value("num"));
		Amount amt = view("amt");
		// "01234.567" loses its leading zero and its third decimal, giving "1234.56"; the shown
		// child at index 1 groups thousands as 1,234.56.
		type(amt.getInput(), "01234.567", "ta");
		assertEquals("1234.56", value("amt"));
		assertEquals("1,234.56", ((TextView) amt.getChildAt(1)).getText().toString());
		// 5 is below min 10, so the error reads minval followed by 10 and closing it empties the
		// value.
		type(amt.getInput(), "5", "ta");
		assertEquals(browser.getString(R.string.minval) + "10", error());
		assertEquals("", value("amt"));
		// minlen 3: "ab" stays in the value until the error is closed, then the value becomes
		// empty.
		type(view("ta"), "ab", "in");
		assertEquals("ab", value("ta"));
		assertEquals(browser.getString(R.string.minlen) + "3\u4f4d", error());
		assertEquals("", value("ta"));
	}

	/** Presses the key of the keypad shown in the popup whose label or tag is this. */
	private static boolean key(View v, String label) {
		// && binds tighter than ||, so this clicks a Button with that text, or any view whose tag
		// is the label; the first match found depth first wins.
		if (v instanceof android.widget.Button && label.equals(((TextView) v).getText().toString()) || label.equals(v.getTag()))
			return v.performClick();
		// The instanceof test in the loop condition stops the search at views without children.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (key(((ViewGroup) v).getChildAt(i), label))
				return true;
		return false;
	}

	private static void keys(PopupWindow pad, String... labels) {
		// The label is also the assertion message, so a missing key fails naming that key.
		for (String label : labels)
			assertTrue(label, key(pad.getContentView(), label));
	}

	@Test
	public void passwordKeypadAndSecureKeyboardTakeKeys() throws Exception {
		show("<password id='pw' maxlen='4'/><input id='sec' type='password' maxlen='4'/>");
		Password pw = view("pw");
		tap(pw);
		// The keypad is the control's private popupWindow field, read by reflection.
		PopupWindow pad = ReflectionHelpers.getField(pw, "popupWindow");
		assertTrue(pad.isShowing());
		// With maxlen 4, ten digits pressed in order leave only the first four, "0123".
		keys(pad, "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"); // every digit is on the shuffled keypad
		assertEquals("0123", pw.getText().toString());
		// delete drops the last digit and 9 takes its place: "0129".
		keys(pad, "delete", "9");
		assertEquals("0129", pw.getText().toString());
		keys(pad, "finish");
		assertFalse(pad.isShowing());

		MyPasswordInput sec = view("sec");
		tap(sec);
		PopupWindow board = ReflectionHelpers.getField(sec, "popupWindow");
		assertTrue(board.isShowing());
		// Trace with maxlen 4: 5 and 7, abc switches to letters, q, then W makes "57qW"; delete
		// leaves "57q", #+= switches to symbols, @ makes "57q@", and ~ finds the field full.
		keys(board, "5", "7", "abc", "q", "shiftoff", "W", "delete", "#+=", "@", "~");
		// The typed characters stay in getDefaultText while the field shows one asterisk for each.
		assertEquals("57q@", sec.getDefaultText());
		assertEquals("****", sec.getText().toString());
		keys(board, browser.getString(R.string.done));
		assertFalse(board.isShowing());
	}

	@Test
	public void choiceControlsTakeTheUsersChoice() throws Exception {
		// Two levels of data: each top caption holds the cities under it, GD with Guangzhou and HN
		// with Changsha and Yueyang.
		page("city.xml", "<sources><source id='city'><data><caption>GD</caption><value>gd</value>"
				+ "<data><caption>Guangzhou</caption><value>gz</value></data></data><data><caption>HN</caption><value>hn</value>"
				+ "<data><caption>Changsha</caption><value>cs</value></data><data><caption>Yueyang</caption><value>yy</value></data></data></source></sources>");
		show("<select id='sel' onselect='setValue(`out`,getValue(`sel`))'><option caption='One' value='1'/><option caption='Two' value='2'/></select>"
				+ "<xselect id='city' ds='city.xml'/><xselect id='none' ds='no such.xml'/>"
				+ "<segment id='seg' value='a'><option caption='A' value='a'/><option caption='B' value='b' onclick='setValue(`out`,`seg`)'/></segment>"
				+ "<popmenu id='pm' tip='More'><item caption='Hi' onclick='setValue(`out`,`hi`)'/></popmenu>"
				+ "<switch id='sw' onchange='setValue(`out`,getValue(`sw`))'/>"
				+ "<slider id='sl' minvalue='0' maxvalue='100' step='10' onchange='setValue(`out`,getValue(`sl`))'/>"
				+ "<date id='dt' maxdate='20301231'/>");
		tap(view("sel"));
		// Item 1 is the option Two: the view shows the caption and onselect writes the value 2
		// into out.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Two", ((TextView) view("sel")).getText().toString());
		out("2");

		XSelect city = view("city");
		// The dialog exists only once city.xml has loaded; the xselect whose ds names no file is
		// simply left alone.
		waitFor(() -> city.dialog != null);
		tap(city);
		waitFor(() -> city.dialog.isShowing());
		// Index 1 of the first spinner is HN, and index 1 of the second then is Yueyang; the third
		// child of the first spinner's parent is the confirming view clicked next.
		city.dialog.spinners[0].setSelection(1);
		city.dialog.spinners[1].setSelection(1);
		((ViewGroup) city.dialog.spinners[0].getParent()).getChildAt(2).performClick();
		assertEquals("HN-Yueyang", city.getText().toString());
		assertEquals("yy", city.getXSelectChars());

		// button[1] is the option B, whose own onclick writes seg while the segment's value
		// becomes b.
		tap(((Segment) view("seg")).button[1]);
		out("seg");
		assertEquals("b", value("seg"));

		tap(view("pm"));
		// The popmenu's items show in a dialog; the item Hi is found there by its text.
		assertTrue(key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Hi"));
		out("hi");

		tap(view("sw"));
		// One tap switches it on, and onchange writes its value 1.
		out("1");

		Slider sl = view("sl");
		// One DPAD_RIGHT moves the slider from 0 by one step of 10.
		sl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		out("10");

		tap(view("dt"));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so (2024, 1, 29) is the 29th of February, which 2024 has, stored as
		// 20240229.
		date.updateDate(2024, 1, 29);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "20240229".equals(value("dt")));
		tap(view("dt"));
		// 2031-01-01 is past maxdate 20301231, so after OK a new dialog takes the place of the
		// picker.
		date.updateDate(2031, 0, 1);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != date);
		assertEquals(browser.getString(R.string.datenotpermit), error());
		// Closing that error empties the date's value.
		assertEquals("", value("dt"));
	}

	@Test
	public void buttonsWaitOutTheirCountdown() throws Exception {
		show("<label id='a' value='none'/><button id='wait' value='Wait' countdown='2' onclick='setValue(`a`,`waited`)'/>"
				+ "<button id='send' value='Send' cooldown='3' onclick='setValue(`out`,getValue(`a`))'/>");
		UButton wait = view("wait"), send = view("send");
		// countdown 2 shows the whole seconds left in brackets, 2 or 1 depending on how much time
		// has passed.
		assertTrue(wait.getText().toString().matches("Wait\\([12]\\)")); // whole seconds left
		tap(wait);
		tap(send);
		out("none"); // the tap on wait ran nothing: its script would have run first
		// cooldown 3 starts with the tap that ran send's onclick, and the bracketed seconds start
		// counting down.
		assertTrue(send.getText().toString().matches("Send\\([23]\\)"));
		// Two seconds on the main looper end wait's countdown, its text losing the brackets, while
		// send has 0 or 1 second left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Wait", wait.getText().toString());
		assertTrue(send.getText().toString().matches("Send\\([01]\\)"));
		tap(wait);
		waitFor(() -> "waited".equals(value("a")));
		// One more second ends send's cooldown, so the next tap runs its onclick again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Send", send.getText().toString());
		tap(send);
		out("waited");
	}

	@Test
	public void quickLoginTakesTheTappedHead() throws Exception {
		show("<quicklogin id='ql' value='ann'><item img='head001' cimg='lhead001' value='bob'/>"
				+ "<item img='head-002' cimg='lhead002' value='ann'/><item img='head003' value='cy'/></quicklogin>");
		Gallery heads = view("ql").findViewById(R.id.gallery1);
		// value 'ann' selects the second head, position 1, when the page opens.
		assertEquals(1, heads.getSelectedItemPosition());
		assertEquals("ann", value("ql"));
		// Clicking position 2 sets the value to that item's value, cy.
		heads.performItemClick(null, 2, 2);
		assertEquals("cy", value("ql"));
	}

	@Test
	public void quickLoginSelectsTheHeadOfItsValueAfterAHeadWithoutOne() throws Exception {
		show("<quicklogin id='ql' value='ann'><item img='head001' cimg='lhead001'/>"
				+ "<item img='head002' cimg='lhead002' value='ann'/><item img='head003' value='cy'/></quicklogin>");
		Gallery heads = view("ql").findViewById(R.id.gallery1);
		// The first item has no value, yet the head whose value is ann is still the one selected.
		assertEquals(1, heads.getSelectedItemPosition());
		assertEquals("ann", value("ql"));
	}

	@Test
	public void secureKeyboardSpaceKeyGoesIntoThePassword() throws Exception {
		show("<input id='sec' type='password' maxlen='8'/>");
		MyPasswordInput sec = view("sec");
		tap(sec);
		PopupWindow board = ReflectionHelpers.getField(sec, "popupWindow");
		// space inserts a blank, so the password is "5 q" and the field shows three asterisks.
		keys(board, "5", "abc", "space", "q");
		assertEquals("5 q", sec.getDefaultText());
		assertEquals("***", sec.getText().toString());
	}

	@Test
	public void buttonClicksOnATapAfterADragWasTakenOver() throws Exception {
		show("<button id='b' value='Go' onclick='setValue(`out`,`clicked`)'/>");
		UButton b = view("b");
		// the finger slides off the button, then the page takes the gesture over (a scroll)
		b.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		b.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 1, 1000, 0));
		b.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_CANCEL, 1, 1000, 0));
		tap(b);
		out("clicked");
	}
}
