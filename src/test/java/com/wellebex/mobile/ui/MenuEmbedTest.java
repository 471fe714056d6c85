/*
 * Tests the menu embeds (grids, scroll grid, spring grid, scroll menu, cover flow and slide page)
 * by writing an index page that holds them and then driving their views under Robolectric. Before
 * each test the EmbedManager static instance is reset and the balance, transfer and phone pages
 * are served. Each of those pages has a home button back to index.hsml, so a test can open a page
 * from a cell and come back to a page built anew. The static helpers lay a view out 320 wide, read
 * the visible text of each cell, click a cell by its text, and search the view tree for a
 * clickable row or a view of a given type with exact text.
 */
package com.wellebex.mobile.ui;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.embed.EmbedManager;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.ui.coverflow.CoverFlow;
import com.wellebex.mobile.ui.scrollmenu.ScrollMenuLayout;
import com.wellebex.mobile.ui.slidepage.ScrollLayout;
import com.wellebex.mobile.ui.slidepage.SlideButton;
import com.wellebex.mobile.ui.slidepage.SlideScrollView;
import com.wellebex.mobile.ui.springgrid.SpringGrid;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The menu embeds, filled from the menu document of the assets named by `source`. */
public class MenuEmbedTest extends PageTest {

	/**
	 * Each name yields a page name.hsml whose label has that name as both id and value, so waiting
	 * for view(name) shows that the page opened.
	 */
	private static final String GOTO_PAGES[] = { "balance", "transfer", "phone" };

	@Before
	public void newProcess() throws Exception {
		// the embeds of a new process are made with its own context
		ReflectionHelpers.setStaticField(EmbedManager.class, "instance", null);
		// Every page the tests write links this sheet, so it is served before any of them.
		page("s.css", ".p{color:#000000}");
		// The home buttons lead back to index.hsml, which each test writes through menuPage.
		for (String p : GOTO_PAGES)
			page(p + ".hsml", "<hsml><head><style src=\"s.css\"/></head><body><label id=\"" + p + "\" value=\"" + p + "\"/>"
					+ "<button id=\"home\" value=\"Home\" onclick=\"goto('index.hsml')\"/></body></hsml>");
	}

	private void menuPage(String embeds) throws Exception {
		// The label out follows the embeds, so scripts such as setValue('out', ...) have a target.
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body>" + embeds + "<label id=\"out\" value=\"-\"/></body></hsml>");
	}

	/** The texts the user reads on each cell of the grid. */
	private static List<String> cells(AdapterView<?> grid) {
		// The grid is laid out first because an AdapterView creates its child cells only during
		// layout, and only the cells that fit within 400 px.
		laidOut(grid);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			String t = text(grid.getChildAt(i));
			// Cells that read as empty are left out, including invisible ones, since text gives ""
			// for them.
			if (!t.isEmpty())
				texts.add(t);
		}
		return texts;
	}

	/** The view laid out on a screen 320 wide, as a frame lays it out. */
	private static <T extends View> T laidOut(T v) {
		// The width is exactly 320 and the height at most 400, so the view picks its own height up
		// to 400, and layout then uses that measured height.
		v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 320, v.getMeasuredHeight());
		return v;
	}

	private static String text(View v) {
		// Returning here also hides every child of an invisible group, since the recursion stops.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		// A group's text is its children's texts joined with no separator, e.g. a cell holding
		// four titles reads "BalanceTransferFavouritesLife".
		String t = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				t += text(((ViewGroup) v).getChildAt(i));
		return t;
	}

	private static void click(AdapterView<?> grid, String text) {
		for (int i = 0; i < grid.getChildCount(); i++)
			if (text.equals(text(grid.getChildAt(i)))) {
				// The child index stands in for the adapter position, which matches only while the
				// grid shows its first item at the top.
				grid.performItemClick(grid.getChildAt(i), i, 0);
				return;
			}
		fail("no cell " + text);
	}

	private static View row(View v, String text) {
		// Depth first, the first group that has a click listener and whose joined text is exactly
		// the given text, e.g. the picker row that reads "Transfer".
		if (v instanceof ViewGroup && v.hasOnClickListeners() && text(v).equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = row(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private List<AdapterView<?>> grids() {
		// The order is fixed: desk is itself the AdapterView, and the scrollgrid embed's GridView
		// is found inside row. The tests use get(0) and get(1) on this list.
		return Arrays.asList(view("desk"), LotteryEmbedTest.find(view("row"), GridView.class));
	}

	@Test
	public void favouritesAddedInTheGridsAreStoredAndComeBack() throws Exception {
		// The stable item is written into both embeds, so each grid starts with Balance.
		String fixed = "<item menuid=\"balance\" stable=\"true\"/>";
		menuPage("<embed id=\"desk\" classid=\"gridviewnoexchange\" source=\"menu/functions.hsml\" store=\"desk.plist\" style=\"width:320\">" + fixed + "</embed>"
				+ "<embed id=\"row\" classid=\"scrollgrid\" source=\"menu/functions.hsml\" store=\"row.plist\" style=\"width:320\">" + fixed + "</embed>");
		start("row");
		// The add cell closes each grid and opens the picker dialog.
		String add = browser.getString(R.string.add);
		for (AdapterView<?> grid : grids()) {
			assertEquals(Arrays.asList("Balance", add), cells(grid));
			click(grid, add);
			// The dialog most recently shown is the picker that the add click opened.
			Dialog picker = ShadowDialog.getLatestDialog();
			row(picker.getWindow().getDecorView(), "Transfer").performClick();
			// Pressing done must close the picker, and the chosen Transfer then stands before the
			// add cell.
			picker.findViewById(R.id.deskseldone).performClick();
			assertFalse(picker.isShowing());
			assertEquals(Arrays.asList("Balance", "Transfer", add), cells(grid));
		}

		// an item's click runs its onclick; the page built anew shows the stored favourites
		click(grids().get(0), "Balance");
		waitFor(() -> view("balance") != null);
		tap(view("home"));
		// The page is rebuilt, so grids() is called again to find the new views. Each grid shows
		// the favourites kept in its own store file.
		waitFor(() -> view("row") != null);
		for (AdapterView<?> grid : grids())
			assertEquals(Arrays.asList("Balance", "Transfer", add), cells(grid));
		// Transfer came from the picker, and its click still opens the transfer page.
		click(grids().get(1), "Transfer");
		waitFor(() -> view("transfer") != null);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T withText(View v, Class<T> type, String text) {
		// Same depth-first search as row, but matching on type instead of a click listener.
		if (type.isInstance(v) && text(v).equals(text))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = withText(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void springGridAndScrollMenuRunTheScriptsOfTheirItemsAndOpenFolders() throws Exception {
		// The spring grid holds Balance and the Life folder. The scroll menu holds five items,
		// which the test expects to fill two pages.
		menuPage("<embed id=\"spring\" classid=\"springgrid\" source=\"menu/functions.hsml\" style=\"width:320\">"
				+ "<item menuid=\"balance\"/><item menuid=\"life\"/></embed>"
				+ "<embed id=\"menu\" classid=\"scrollmenu\" source=\"menu/functions.hsml\"><item menuid=\"balance\"/>"
				+ "<item menuid=\"transfer\"/><item menuid=\"favourite\"/><item menuid=\"life\"/><item menuid=\"phone\"/></embed>");
		start("menu");
		SpringGrid spring = view("spring");
		assertEquals(Arrays.asList("Balance", "Life"), cells(spring));
		click(spring, "Life");
		// Clicking a folder opens a dialog holding a GridView of the folder's items, as read from
		// menu/functions.hsml.
		View folder = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(Arrays.asList("Phone top-up", "Electricity"), cells(LotteryEmbedTest.find(folder, GridView.class)));
		row(folder, "Phone top-up").performClick();
		waitFor(() -> view("phone") != null);

		tap(view("home"));
		waitFor(() -> view("menu") != null);
		Gallery pages = LotteryEmbedTest.find(view("menu"), Gallery.class);
		// The pages may appear after the view itself, so the test waits for both. Four items fill
		// the first page and one is left for the second.
		waitFor(() -> pages.getCount() == 2);
		assertEquals(Arrays.asList("BalanceTransferFavouritesLife", "Phone top-up"), cells(pages));
		// Only the cell of exactly "Transfer" matches, not the whole page that contains it.
		tap(withText(pages, ScrollMenuLayout.class, "Transfer"));
		waitFor(() -> view("transfer") != null);
	}

	@Test
	public void coverFlowShowsTheAdsAndRunsTheCentredOnesScript() throws Exception {
		// Two ads, each with an image and its own onclick script.
		menuPage("<embed id=\"ads\" classid=\"coverflow\"><param imgsrc=\"images/ad1.png\" onclick=\"setValue('out','first ad')\"/>"
				+ "<param imgsrc=\"images/ad2.png\" onclick=\"setValue('out','second ad')\"/></embed>");
		start("ads");
		CoverFlow ads = view("ads");
		// The view is laid out on each check so the gallery has its selected child. The test waits
		// until that child's image is loaded.
		waitFor(() -> ((ImageView) laidOut(ads).getSelectedView()).getDrawable() != null);
		// This moves the main looper forward 400 ms, so work posted within that time runs before
		// the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The selected item is the centred one, here the first ad, so its script writes "first
		// ad".
		ads.performItemClick(ads.getSelectedView(), ads.getSelectedItemPosition(), 0);
		waitFor(() -> "first ad".equals(((TextView) view("out")).getText().toString()));
	}

	@Test
	public void slidePageChangesPageOnASwipeAndOnItsTitles() throws Exception {
		// The embed has no id, so it is found by type in the window.
		menuPage("<embed classid=\"slidescrollview\"><div title=\"One\"><label id=\"p1\" value=\"Page one\"/></div>"
				+ "<div title=\"Two\"><label id=\"p2\" value=\"Page two\"/></div></embed>");
		start("p2");
		SlideScrollView slide = LotteryEmbedTest.find(browser.getWindow().getDecorView(), SlideScrollView.class);
		laidOut(slide);
		ScrollLayout pages = LotteryEmbedTest.find(slide, ScrollLayout.class);
		SlideButton one = withText(slide, SlideButton.class, "One"), two = withText(slide, SlideButton.class, "Two");
		// The title of the page shown has the foot_on background.
		assertEquals(R.drawable.foot_on, shadowOf(one.getBackground()).getCreatedFromResId());

		// A 200 px drag to the left over 20 ms. It brings in page two, whose left edge is at 320,
		// the width given by laidOut.
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(R.drawable.foot_on, shadowOf(two.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.foot, shadowOf(one.getBackground()).getCreatedFromResId());
		assertEquals(320, scrolled(pages));

		// Clicking a title goes back to its page and marks it selected.
		one.performClick();
		assertEquals(R.drawable.foot_on, shadowOf(one.getBackground()).getCreatedFromResId());
		assertEquals(0, scrolled(pages));
	}

	/** Where the pages stand once their scroll has run. */
	private static int scrolled(ScrollLayout pages) {
		// Robolectric draws no frames, so computeScroll is called here to move the view to where
		// its scroller stands after 2 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pages.computeScroll();
		return pages.getScrollX();
	}

	@Test
	public void scrollGridWithAnUpdateUrlShowsItsItemsBeforeTheUpdateIsKept() throws Exception {
		// The update url is the same menu as source, and the store keeps the result. The test only
		// checks that the items show at once.
		menuPage("<embed id=\"row\" classid=\"scrollgrid\" source=\"menu/functions.hsml\" url=\"menu/functions.hsml\" store=\"row.plist\" style=\"width:320\">"
				+ "<item menuid=\"balance\" stable=\"true\"/></embed>");
		start("row");
		assertEquals(Arrays.asList("Balance", browser.getString(R.string.add)), cells(LotteryEmbedTest.find(view("row"), GridView.class)));
	}

	@Test
	public void gridWithAnUnreachableRemoteMenuShowsTheBundledOne() throws Exception {
		// the remote copy of the menu is not cached yet and the server is out of reach
		menuPage("<embed id=\"desk\" classid=\"gridviewnoexchange\" source=\"menu/functions.hsml\" url=\"http://127.0.0.1:1/functions.hsml\""
				+ " store=\"offline.plist\" style=\"width:320\"><item menuid=\"balance\" stable=\"true\"/></embed>");
		// Nothing listens on port 1 of the loopback address, so the fetch fails at once.
		start("desk");
		// One second lets the failed fetch finish on the main looper before the cells are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("Balance", browser.getString(R.string.add)), cells((AdapterView<?>) view("desk")));
	}
}
