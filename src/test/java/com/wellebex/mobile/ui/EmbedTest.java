/*
 * Robolectric tests that write hsml pages holding embed elements, open them in the browser and
 * drive the embed views with synthetic touches, draws and taps. Each test writes its pages with
 * hsml, calls start with an id from the page, then polls with waitFor, because images, server
 * answers and script handlers arrive later. The checks look at what the views show and at the
 * attributes written back to the bound DOM elements, which element reaches through the label out
 * that every hsml page carries. newProcess runs before every test, and drag advances the shadow
 * clock itself so that animations posted by a gesture finish inside the call.
 */
package com.wellebex.mobile.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.embed.EmbedManager;
import com.wellebex.mobile.net.HttpRequestProcessor;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.util.HeaderDecoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The embeds of res/raw/embeds on a page: what the user sees of them and does with them. */
public class EmbedTest extends PageTest {

	/**
	 * Runs before every test, so no EmbedManager left in the static field by an earlier test
	 * carries over into this one.
	 */
	@Before
	public void newProcess() {
		// the embeds of a new process are made with its own context
		ReflectionHelpers.setStaticField(EmbedManager.class, "instance", null);
	}

	/** Writes a page of the site with a label "out" above this body ('' and `` stand for "" and ''). */
	private void hsml(String name, String body) throws Exception {
		// Served before the page that links it, so any embed with class 'card' gets the 300 by 150
		// box.
		page("style.css", ".card{width:300;height:150;}");
		// The quote swap runs after concatenation, so a body written as
		// onchange='setValue(`out`,`A`)' reaches the page as onchange="setValue('out','A')".
		page(name, ("<hsml><head><style src='style.css'/></head><body><label id='out' value='-'/>" + body
				+ "</body></hsml>").replace('\'', '"').replace('`', '\''));
	}

	/**
	 * The label out starts as '-' and changes only when a page script calls setValue on it, which
	 * makes it the probe for onchange and onresult handlers.
	 */
	private String out() {
		return ((TextView) view("out")).getText().toString();
	}

	private Element element(String id) {
		// Works only while a page made by hsml is shown, since the DOM is reached through the
		// bound element of its label out.
		return ((Component) view("out")).getBoundElement().ownerDocument.getElementById(id);
	}

	/** A finger put down at (x0, y0), moved to (x1, y1) and lifted; then the animations it starts run. */
	private void drag(View v, float x0, float y0, float x1, float y1) {
		// All three events share the down time t, with the move and the lift 50 and 100 ms after
		// it, so the views see one gesture lasting 100 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		// the galleries' scrolling posts itself until its time is up: the clock goes on a frame per task
		for (int i = 0; i < 150; i++) {
			// 150 frames of 16 ms move the clock 2400 ms and run one main-looper task each; a
			// scroll posting itself for longer than that is still running when drag returns.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private void tapCenter(ViewGroup parent, View child) {
		// The child's centre in the parent's coordinates, e.g. left 10 and width 100 give x = 10 +
		// 50 = 60; passing it as both start and end makes drag a tap with no movement.
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		drag(parent, x, y, x, y);
	}

	/** The texts shown in a view and its children. */
	private static String text(View v) {
		// Each text ends with a space, so labels "Debit" and "6222 0201" give "Debit 6222 0201 ";
		// a view that is neither a TextView nor a ViewGroup adds nothing.
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/**
	 * Three card embeds on one page; each part checks what the cards show, the value attribute
	 * before and after a user choice, and the card's own onchange script through the label out.
	 */
	@Test
	public void cardsShowTheirDataAndASelectionSetsTheValueAndRunsOnchange() throws Exception {
		// Gives imgsrc='card.png' a real image to download from the site; the second card has no
		// imgsrc and keeps no bitmap background.
		Files.copy(new File("src/main/res/drawable/deskadd.png").toPath(), new File(site, "card.png").toPath());
		hsml("index.hsml", "<embed id='cs' classid='cardselect' class='card'>"
				+ "<card value='a' cardnumber='6222 0001' imgsrc='card.png' onchange='setValue(`out`,`A`)'/>"
				+ "<card value='b' cardnumber='6222 0002' onchange='setValue(`out`,`B`)'/></embed>"
				+ "<embed id='sv' classid='cardselectvertical' style='width:300;height:100'>"
				+ "<card value='x' caption1='Debit' caption2='6222 0201'/>"
				+ "<card value='y' caption1='Credit' caption2='6222 0202' onchange='setValue(`out`,`Y`)'/></embed>"
				+ "<embed id='sl' classid='cardsliding' class='card' value='c2' addCardImage='url(add.png)'>"
				+ "<model style='width:200;height:140'><label id='no' value=''/></model>"
				+ "<card value='c1' onchange='setValue(`out`,`C1`)'><field id='no' attribute='value' value='6222 0101'/></card>"
				+ "<card value='c2' onchange='setValue(`out`,`C2`)'><field id='no' attribute='value' value='6222 0102'/></card></embed>");
		start("cs");
		// CardSelect: a card per child, its image downloaded from imgsrc
		CardSelect cs = view("cs");
		// The background is replaced only once the download ends, so the check waits for a
		// BitmapDrawable whose bitmap is present before reading its width.
		waitFor(() -> cs.getChildCount() == 2 && cs.getChildAt(0).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) cs.getChildAt(0).getBackground()).getBitmap() != null);
		assertEquals(48, ((BitmapDrawable) cs.getChildAt(0).getBackground()).getBitmap().getWidth());
		assertTrue(text(cs.getChildAt(1)).contains("6222 0002"));
		// The value starts at the first card's value; tapping the second card must both write 'b'
		// and run that card's onchange, shown as B.
		assertEquals("a", element("cs").getAttribute("value"));
		tapCenter(cs, cs.getChildAt(1));
		waitFor(() -> "B".equals(out()));
		assertEquals("b", element("cs").getAttribute("value"));

		// CardSelectVertical: its cards take their height when first drawn; dragging up brings the next one
		CardSelectVertical sv = view("sv");
		// The bitmap matches the embed's 300 by 100 style box; the wait below polls until the
		// first inner card reports a height above 0.
		sv.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
		waitFor(() -> ((ViewGroup) sv.getChildAt(0)).getChildAt(0).getHeight() > 0);
		assertEquals("Debit 6222 0201 Credit 6222 0202 ", text(sv));
		assertEquals("x", element("sv").getAttribute("value"));
		// An 80-pixel drag upward inside the 100-pixel-high view, which must select the second
		// card y and run its onchange.
		drag(sv, 150, 90, 150, 10);
		waitFor(() -> "Y".equals(out()));
		assertEquals("y", element("sv").getAttribute("value"));

		// CardSliding: each card is the model filled with its fields; the page's value selects the second
		CardSliding sl = view("sl");
		// No touch happens before this: value='c2' on the embed must select position 1 by itself.
		waitFor(() -> sl.getSelectedItemPosition() == 1);
		assertEquals("c2", element("sl").getAttribute("value"));
		assertTrue(text(sl.getSelectedView()).contains("6222 0102"));
		// Child 0 is the card shown before the selected one, c1 here; tapping it makes it the
		// selected view and runs its onchange.
		tapCenter(sl, sl.getChildAt(0));
		waitFor(() -> "C1".equals(out()));
		assertEquals("c1", element("sl").getAttribute("value"));
		assertTrue(text(sl.getSelectedView()).contains("6222 0101"));
	}

	/**
	 * The lottery wheel spins from startlottery, keeps spinning until stoplottery, then stops at
	 * the angle in the server's answer and runs onresult with the answer's text.
	 */
	@Test
	public void lotteryStopsAtTheServersAnswerAndRunsOnresult() throws Exception {
		// The answer's first part, 90, is the stop angle checked at the end, and its last part is
		// the text the result attribute takes.
		page("draw.txt", "90=7=second prize");
		hsml("index.hsml", "<embed id='cj' classid='choujiang' url='draw.txt' disable='true' speed='6' timeout='60' class='card'"
				+ " onresult='setValue(`out`,getAttribute(`cj`,`result`))'><prize angle='[60,120]'/><prize angle='[240,300]'/></embed>"
				+ "<button id='go' value='Start' onclick='startlottery(`cj`)'/><button id='halt' value='Stop' onclick='stoplottery(`cj`)'/>");
		start("go");
		Choujiang cj = (Choujiang) element("cj").getView();
		tap(view("go"));
		// The field angle passing 360 proves a full turn has been made; out still being '-' proves
		// onresult does not run while the wheel spins.
		waitFor(() -> (int) ReflectionHelpers.getField(cj, "angle") > 360);
		assertEquals("-", out());
		tap(view("halt"));
		waitFor(() -> "second prize".equals(out()));
		assertEquals("second prize", element("cj").getAttribute("result"));
		// The wheel rests exactly on the first part of draw.txt's answer, not on either prize's
		// angle range.
		assertEquals(90, (int) ReflectionHelpers.getField(cj, "angle"));
		// the worker waits for the next start without a pause: it is ended here, without the crash handler
		cj.worker.setUncaughtExceptionHandler((t, e) -> { });
		// Ends the worker only after the empty handler is set, so the thread's end cannot reach
		// the app's crash handler.
		cj.destroyComponent();
	}

	@Test
	public void aDrawnGestureRunsOncompleteAndIsPostedWithItsForm() throws Exception {
		// The result page echoes the posted field pattern through ${pattern}, so the label shown
		// there holds exactly what the form sent.
		hsml("index.hsml", "<form id='f' action='result.hsml' method='post'>"
				+ "<embed id='gl' name='pattern' classid='gesturelockview' style='width:300;height:300' oncomplete='setValue(`out`,`drawn`)'/>"
				+ "<button id='send' value='Send' onclick='submit(`f`)'/></form>");
		hsml("result.hsml", "<label id='shown' value='${pattern}'/>");
		start("send");
		View gl = element("gl").getView();
		// an L through the points 0, 3, 6 and 7 of the three rows of three (centres 50, 150, 250)
		float[][] path = { { 50, 50 }, { 50, 150 }, { 50, 250 }, { 150, 250 } };
		// Down at time 0 on the first point, then moves at 1, 2 and 3 ms, all with down time 0, so
		// the view sees one unbroken stroke over the four points.
		for (int i = 0; i < path.length; i++)
			gl.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, path[i][0], path[i][1], 0));
		gl.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 150, 250, 0));
		waitFor(() -> "drawn".equals(out()));
		tap(view("send"));
		waitFor(() -> view("shown") != null);
		String posted = ((TextView) view("shown")).getText().toString();
		// The posted pattern is encrypted; decrypting it with the session's id and service number
		// must give the touched points in order, joined by '|'.
		assertEquals("0|3|6|7", HeaderDecoder.decrypt(posted, "3DES", HttpRequestProcessor.sessionId, HttpRequestProcessor.serviceNumber));
	}

	@Test
	public void contactBookFillsItsValueWithTheContactsAndDiagramDrawsItsPoints() throws Exception {
		// Two rows for one contact id 1 with two numbers, so the value must list both numbers
		// under one name.
		MatrixCursor contacts = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER });
		contacts.addRow(new Object[] { "1", "张三", "5550101" });
		contacts.addRow(new Object[] { "1", "张三", "5550102" });
		// Every query on the contacts authority gets this same cursor whatever its uri, projection
		// or selection; the other methods are empty because the embed only reads.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return contacts; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		hsml("index.hsml", "<embed id='cb' classid='contactbook'/>"
				+ "<embed id='dg' classid='diagram' type='1' style='width:300;height:150'>"
				+ "<point date='2024年5月1日' value='2.86'/><point date='2024-5-2' value='3.14'/></embed>");
		start("cb");
		waitFor(() -> element("cb").getAttribute("value") != null);
		// Both numbers appear in cursor order, each followed by ':' and the same text for the
		// shared name, joined by '|'.
		assertEquals("5550101:5byg5LiJ|5550102:5byg5LiJ", element("cb").getAttribute("value"));
		// The latest dialog the embed showed must be closed again once the value is filled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The shadow canvas records every drawText call, so the diagram's labels can be read back
		// in the order they were drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888));
		element("dg").getView().draw(canvas);
		String drawn = "";
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			drawn += shadowOf(canvas).getDrawnTextEvent(i).text + " ";
		// Six axis labels from 2.800 to 3.200 in steps of 0.080 cover both values 2.86 and 3.14,
		// then both date styles are drawn as month/day, then the point values.
		assertEquals("2.800 2.880 2.960 3.040 3.120 3.200 5/1 5/2 2.86 3.14 ", drawn);
	}

	/** The labels of the desk list's cells. */
	private static String cells(DeskList dl) {
		// Joins the cell labels with a trailing space each, so a list holding Balance and the add
		// cell gives "Balance " + add + " ".
		String s = "";
		for (int i = 0; i < dl.getChildCount(); i++)
			s += label(dl.getChildAt(i)) + " ";
		return s;
	}

	private static String label(View cell) {
		// Each cell's tag must be a DeskList.ItemHolder; any other cell makes the cast throw.
		return ((DeskList.ItemHolder) cell.getTag()).valueView.getText().toString();
	}

	/**
	 * Takes the first cell with that label; when none has it the test fails with the label named.
	 */
	private static View cell(DeskList dl, String label) {
		for (int i = 0; i < dl.getChildCount(); i++)
			if (label.equals(label(dl.getChildAt(i))))
				return dl.getChildAt(i);
		throw new AssertionError("no cell " + label);
	}

	private static View row(LinearLayout rows, String label) {
		// Matches the dialog's rows by the text of their desklistlabel view, the first match
		// winning.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (label.equals(((TextView) rows.getChildAt(i).findViewById(R.id.desklistlabel)).getText().toString()))
				return rows.getChildAt(i);
		throw new AssertionError("no row " + label);
	}

	@Test
	public void deskListItemsRunTheirOnclickAndAFavouriteAddedIsStoredAndComesBack() throws Exception {
		// The list starts from its single stable item balance; store names where favourites added
		// later are kept, which the last part of the test reads back.
		hsml("index.hsml", "<embed id='dl' classid='desklist' source='menu/functions.hsml' store='desk-test' style='width:300;height:300'>"
				+ "<item menuid='balance' stable='true'/></embed>");
		hsml("phone.hsml", "<button id='home' value='Home' onclick='goto(`index.hsml`)'/>");
		start("dl");
		DeskList dl = view("dl");
		// The add cell's label comes from the app's resources, so the expected strings build it
		// the same way.
		String add = browser.getString(R.string.add);
		assertEquals("Balance " + add + " ", cells(dl));

		// the last cell opens the menu document: a folder opens, an item is marked and done keeps it
		tap(cell(dl, add));
		// Tapping the add cell opens a DeskSelectDialog built from the menu document named by
		// source.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeskSelectDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout rows = dialog.findViewById(R.id.desksellist);
		tap(row(rows, "Life"));
		// Opening the folder Life replaces the rows with its two entries, so the next tap waits
		// for both of them to exist.
		waitFor(() -> rows.getChildCount() == 2);
		tap(row(rows, "Phone top-up"));
		tap(dialog.findViewById(R.id.deskseldone));
		waitFor(() -> !dialog.isShowing());
		// The marked item is inserted before the add cell, which stays last.
		assertEquals("Balance Phone top-up " + add + " ", cells(dl));

		// Tapping the new cell runs its item's action, which opens phone.hsml; going back to
		// index.hsml rebuilds the list, and the stored favourite must come back.
		tap(cell(dl, "Phone top-up"));
		waitFor(() -> view("home") != null);
		tap(view("home"));
		waitFor(() -> view("dl") != null);
		// view("dl") is looked up again because the page was rebuilt; the old DeskList is no
		// longer shown.
		assertEquals("Balance Phone top-up " + add + " ", cells(view("dl")));
	}

	@Test
	public void aRefreshedCardSelectShowsEachVisibleCardItsOwnData() throws Exception {
		// Four cards with value 'c' select position 2; the button sets the same value again and
		// only then writes 'done'.
		hsml("index.hsml", "<embed id='cs' classid='cardselect' class='card' value='c'>"
				+ "<card value='a' cardnumber='6222 0001'/><card value='b' cardnumber='6222 0002'/>"
				+ "<card value='c' cardnumber='6222 0003'/><card value='d' cardnumber='6222 0004'/></embed>"
				+ "<button id='go' value='Go' onclick='setValue(`cs`,`c`);setValue(`out`,`done`)'/>");
		start("go");
		CardSelect cs = view("cs");
		// Waiting for a first visible position above 0 ensures the selected card is not the first
		// one shown, so a refresh has to fill views that show cards other than the first.
		waitFor(() -> cs.getSelectedItemPosition() == 2 && cs.getFirstVisiblePosition() > 0);
		assertTrue(text(cs.getSelectedView()).contains("6222 0003"));
		tap(view("go"));
		waitFor(() -> "done".equals(out()));
		// After the refresh the selected view must still show card c's own number, not another
		// card's.
		assertTrue(text(cs.getSelectedView()).contains("6222 0003"));
	}

	@Test
	public void diagramWithoutPointsShowsItsAxes() throws Exception {
		// Without point children the diagram must still draw its axes; the label after gives start
		// a view placed below the embed.
		hsml("index.hsml", "<embed id='dg' classid='diagram' style='width:300;height:150'/><label id='after' value='after'/>");
		start("after");
		waitFor(() -> element("dg").getView() != null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888));
		element("dg").getView().draw(canvas);
		// The first text drawn is the axis label 0.000 when there are no values.
		assertEquals("0.000", shadowOf(canvas).getDrawnTextEvent(0).text);
	}
}
