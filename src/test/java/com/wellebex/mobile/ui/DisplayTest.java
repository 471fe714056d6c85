/*
 * Tests of the display components. Each test writes an index page through show, starts the
 * browser, waits for one element, then drives components through their views, touch events and
 * dialogs. Scripts on the pages report back by setValue on the label l, which show puts first on
 * every page with the value Lab. waitText polls until that label, or another one, shows the
 * expected text. Some tests also check layout sizes and the fields of component objects.
 */
package com.wellebex.mobile.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.test.PageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** The display components, each on a page served by the page server. */
public class DisplayTest extends PageTest {

	/** Writes index.hsml with this body (` stands for ") and a stylesheet of its own name, since style sheets stay registered by URI. */
	private void show(String body) throws Exception {
		String css = "s" + System.nanoTime() + ".css";
		page(css, ".x{color:#ff0000}");
		page("index.hsml", ("<hsml><head><style src=`" + css + "`/></head><body><label id=`l` value=`Lab`/>" + body
				+ "</body></hsml>").replace('`', '"'));
	}

	private void png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank ARGB bitmap of w×h, since only its size is checked. It is always written as
		// p.png, so a later call replaces the image the page has already loaded.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		Files.write(new File(site, "p.png").toPath(), out.toByteArray());
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void waitText(String id, String value) throws Exception {
		waitFor(() -> value.equals(text(id)));
	}

	/** A finger dragged across the view in ten steps. */
	private void drag(View v, float x0, float y0, float x1, float y1) {
		// Event times run from 0 to 220 ms, with a move every 20 ms. Positions step linearly; for
		// example, from y 10 to 90 each step adds 8.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void textTableAndChart() throws Exception {
		// The rich text reads "One\nlinkF": "One" takes 0–2, the line break 3, "link" 4–7 and "F"
		// 8. The spans are looked up by these offsets below.
		show("<text id=`t` value=`Txt`/><richtext id=`r`>One<br/><a onclick=`setValue('l','link')`>link</a><font class=`x`>F</font></richtext>"
				+ "<table id=`tb`><tr><td><label value=`A`/></td><td><label value=`B`/></td></tr><tr><td colspan=`2`><label value=`C`/></td></tr></table>"
				+ "<chart id=`ch` style=`width:100;height:100`><item value=`1` color=`red`/><item value=`3` color=`blue`/></chart>"
				+ "<chart id=`ch3` style=`width:100;height:100`><item value=`1` color=`red`/><item value=`2` color=`blue`/><item value=`4` color=`red`/></chart>");
		start("tb");
		assertEquals("Lab", text("l"));
		assertEquals("Txt", text("t"));
		Spanned rich = (Spanned) ((TextView) view("r")).getText();
		assertEquals("One\nlinkF", rich.toString());
		// 0xffff0000 is opaque red, the #ff0000 of class x on the font element.
		assertEquals(0xffff0000, rich.getSpans(8, 9, ForegroundColorSpan.class)[0].getForegroundColor());
		rich.getSpans(4, 8, ClickableSpan.class)[0].onClick(view("r"));
		waitText("l", "link");

		ViewGroup table = view("tb");
		ViewGroup row1 = (ViewGroup) table.getChildAt(0), row2 = (ViewGroup) table.getChildAt(1);
		assertEquals(2, row1.getChildCount());
		assertEquals("B", ((TextView) ((ViewGroup) row1.getChildAt(1)).getChildAt(0)).getText().toString());
		// Both cells of the first row get equal widths; the colspan 2 cell of the second row fills
		// its whole row.
		assertEquals(row1.getChildAt(0).getWidth(), row1.getChildAt(1).getWidth());
		assertEquals(row2.getWidth(), row2.getChildAt(0).getWidth());

		Pie pie = (Pie) AppStarter.controller.currentPanel.getDocument().getElementById("ch").getView();
		// The values 1 and 3 total 4, so the slices sweep 1/4 × 360 = 90 and 3/4 × 360 = 270
		// degrees. The colours are the named red and blue as ARGB.
		assertArrayEquals(new double[] { 90, 270 }, pie.sweepAngles, 0);
		assertArrayEquals(new int[] { 0xffff0000, 0xff0000ff }, pie.colors);
		// fractional shares add up to the whole circle, the last slice taking the rest
		pie = (Pie) AppStarter.controller.currentPanel.getDocument().getElementById("ch3").getView();
		// The values 1, 2 and 4 total 7, giving 360/7, 720/7 and 1440/7. These sum to exactly 360
		// within the 1e-9 tolerance.
		assertArrayEquals(new double[] { 360 / 7.0, 720 / 7.0, 1440 / 7.0 }, pie.sweepAngles, 1e-9);
	}

	@Test
	public void hiddenScriptAndInclude() throws Exception {
		page("inc.hsml", "<label id=\"inc\" value=\"Included\"/>");
		show("<hidden id=`h` value=`hv`/><script id=`f` type=`text/function`>setValue('l',getValue('h'))</script>"
				+ "<button id=`b` value=`go` onclick=`eval('f')`/><include file=`inc.hsml`/>");
		start("b");
		// The included file is fetched after the page itself, so start's wait for b does not cover
		// it.
		waitFor(() -> view("inc") != null);
		assertEquals("Included", text("inc"));
		// Hidden and script elements still get views, bound to their elements, but those views are
		// GONE.
		assertEquals(View.GONE, view("h").getVisibility());
		assertEquals(View.GONE, view("f").getVisibility());
		tap(view("b"));
		// The button's eval runs script f, which copies hv from the hidden element into l.
		waitText("l", "hv");
	}

	@Test
	public void imageLoadsZoomsSavesAndReloadsAttachment() throws Exception {
		png(4, 3);
		show("<img id=`i` src=`p.png` type=`zoom` savable=`true`/><img id=`a` src=`p.png` type=`affix`/><img id=`c` src=`p.png`/>");
		start("l");
		// Each image arrives in the background, so every one of the three is awaited before any
		// tap.
		for (String id : new String[] { "i", "a", "c" })
			waitFor(() -> ((ImageView) view(id)).getDrawable() != null);

		tap(view("i"));
		ImageZoomDialog zoom = (ImageZoomDialog) ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		ViewGroup box = (ViewGroup) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		ScrollView vertical = (ScrollView) box.getChildAt(0);
		HorizontalScrollView horizontal = (HorizontalScrollView) vertical.getChildAt(0);
		assertEquals(vertical.getLayoutParams().width, horizontal.getLayoutParams().width);
		assertEquals(vertical.getLayoutParams().height, horizontal.getLayoutParams().height);
		Thread.sleep(600);
		// Child 2 of the dialog box is clicked, and the zoomed copy then measures 6 pixels wide
		// where the source has 4, a factor of 1.5.
		box.getChildAt(2).performClick();
		ImageView zoomed = (ImageView) horizontal.getChildAt(0);
		assertEquals(6, ((BitmapDrawable) zoomed.getDrawable()).getBitmap().getWidth());

		view("i").performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(browser.getString(R.string.savetolocal), menu.getListView().getAdapter().getItem(0));
		// Storage is mounted before the save item is chosen, and the save is seen as an insert
		// into the external images table of MediaStore.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(menu).clickOnItem(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(browser.getContentResolver()).getInsertStatements().get(0).getUri());

		png(8, 6);
		// p.png now holds an 8×6 image; tapping the affix image loads it again from the server, so
		// its width changes from 4 to 8.
		tap(view("a"));
		waitFor(() -> ((BitmapDrawable) ((ImageView) view("a")).getDrawable()).getBitmap().getWidth() == 8);
	}

	@Test
	public void pagingAndScrollmenu() throws Exception {
		png(4, 3);
		// The second paging element is never touched. Its label m turning "auto" shows that it
		// moved to its second item by itself.
		show("<paging id=`p` time=`0` style=`height:100`><item img=`p.png` open=`setValue('l','open1')` onchange=`setValue('l','ch1')`/>"
				+ "<item img=`p.png` open=`setValue('l','open2')` onchange=`setValue('l','ch2')`/></paging>"
				+ "<label id=`m` value=`-`/><paging time=`1` style=`height:50`><item img=`p.png`/><item img=`p.png` onchange=`setValue('m','auto')`/></paging>"
				+ "<scrollmenu id=`s` style=`width:300;height:60`><item value=`News A` date=`d1` onclick=`setValue('l','A')`/>"
				+ "<item value=`News B` date=`d2` onclick=`setValue('l','B')`/></scrollmenu>");
		start("s");
		Paging paging = view("p");
		waitFor(() -> paging.imageResources.get(0) != null && paging.imageResources.get(1) != null);
		// The first item's onchange runs when that item is first shown, before any click.
		waitText("l", "ch1");
		// The second child of the bottom bar selects the second item, whose onchange sets ch2.
		paging.bottomBar.getChildAt(1).performClick();
		waitText("l", "ch2");
		PagingItem gallery = paging.findViewById(R.id.paging);
		// Clicking the gallery's selected item runs that item's open script, which is open2 after
		// the switch above.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		waitText("l", "open2");
		waitText("m", "auto");

		Announcement menu = view("s");
		View page = menu.getChildAt(0);
		// The scroll menu is 300 wide. A release at x 150 opens the shown item A; a release at x
		// 295, near the right edge, turns to screen 1, whose item B the next release at x 150
		// opens.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 10, 0));
		waitText("l", "A");
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 295, 10, 0));
		assertEquals(1, menu.getCurScreen());
		Thread.sleep(150);
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 10, 0));
		waitText("l", "B");
	}

	@Test
	public void desktopTabs() throws Exception {
		show("<desktop id=`d` selected=`b` style=`height:150`><title header=`Tabs` style=`width:100;height:20;`/>"
				+ "<item name=`a` header=`A` style=`width:300;height:100;`><div style=`width:300`><label id=`la` value=`PageA`/></div></item>"
				+ "<item name=`b` header=`B` style=`width:300;height:100;`><div style=`width:300`><label id=`lb` value=`PageB`/></div></item></desktop>");
		start("d");
		waitFor(() -> view("lb") != null);
		Desktop desktop = view("d");
		assertEquals("Tabs", ((TextView) desktop.getChildAt(0)).getText().toString());
		ViewPager pager = (ViewPager) desktop.getChildAt(1);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("A", pager.getAdapter().getPageTitle(0));
		// selected="b" names the second item, so the pager opens at index 1.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(view("lb").getHeight() > 0);
		// Dragging 230 pixels to the right across the 300-wide page goes back to page 0.
		drag(pager, 20, 50, 250, 50);
		waitFor(() -> pager.getCurrentItem() == 0);
	}

	@Test
	public void webviewLoadsUrlAndEvaluates() throws Exception {
		show("<webview id=`w` url=`help.html`/><webview id=`asset` url=`file:///help.html`/>");
		start("w");
		assertEquals("http://127.0.0.1:" + server.getPort() + "/help.html", shadowOf((WebView) view("w")).getLastLoadedUrl());
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) view("asset")).getLastLoadedUrl());
		// The view's bridge is registered under the name js. Its evaluate method must carry
		// @JavascriptInterface for page scripts to reach it, and invoking it runs the given script
		// on the page.
		Object js = shadowOf((WebView) view("w")).getJavascriptInterface("js");
		Method evaluate = js.getClass().getMethod("evaluate", String.class);
		assertTrue(evaluate.isAnnotationPresent(JavascriptInterface.class));
		evaluate.invoke(js, "setValue('l','web')");
		waitText("l", "web");
	}

	@Test
	public void scrollContainersRunEdgeScripts() throws Exception {
		show("<div id=`v` style=`height:100` ontop=`setValue('l','top')` onbottom=`setValue('l','bottom')`>"
				+ "<label value=`1` style=`height:60`/><label value=`2` style=`height:60`/><label value=`3` style=`height:60`/></div>"
				+ "<span id=`h` style=`width:100` onleft=`setValue('l','left')` onright=`setValue('l','right')`>"
				+ "<label value=`1` style=`width:80`/><label value=`2` style=`width:80`/></span>");
		start("v");
		// Dragging down while at the top runs ontop. The 3 × 60 = 180 of content in the 100-high
		// box leaves 80 pixels of scroll, which the 155-pixel upward drag below passes, reaching
		// onbottom.
		drag(view("v"), 50, 10, 50, 90);
		waitText("l", "top");
		Thread.sleep(150);
		drag(view("v"), 50, 95, 50, -60);
		assertTrue(view("v").getScrollY() > 0);
		waitText("l", "bottom");
		// The span holds 2 × 80 = 160 in 100, so it can scroll 60; dragging right at the start
		// runs onleft, and the 155-pixel leftward drag reaches the end and runs onright.
		drag(view("h"), 10, 10, 90, 10);
		waitText("l", "left");
		drag(view("h"), 95, 10, -60, 10);
		assertTrue(view("h").getScrollX() > 0);
		waitText("l", "right");
	}

	@Test
	public void aRightFloatEndsAtTheContentEdgeOfAPaddedBox() throws Exception {
		show("<form id=`f` style=`width:300;padding:10`><label id=`r` value=`R` style=`float:right;width:100`/></form>");
		start("r");
		View form = view("f"), right = view("r");
		waitFor(() -> right.getWidth() > 0);
		assertTrue(form.getPaddingRight() > 0);
		// The form is 300 wide with padding 10, so the right-floated label must end at the width
		// minus the right padding, not at the form's outer edge.
		assertEquals(form.getWidth() - form.getPaddingRight(), right.getRight());
	}

	@Test
	public void desktopTabStylesNeedNoClosingSemicolon() throws Exception {
		show("<desktop id=`d` style=`height:150`><item name=`a` header=`A` style=`width:300;height:100`>"
				+ "<div style=`width:300`><label id=`la` value=`PageA`/></div></item></desktop>");
		start("d");
		waitFor(() -> view("la") != null);
		assertTrue(view("la").getHeight() > 0);
	}

	@Test
	public void onePixelBackgroundImagesStayDrawable() throws Exception {
		png(1, 1);
		Files.copy(new File(site, "p.png").toPath(), new File(site, "q.png").toPath()); // each image is cached by its URI
		String css = "s" + System.nanoTime() + ".css";
		// Class b gives a plain background image; class n gives a background9 image with a
		// trailing 0. The two files hold the same bytes but have different URIs, so each is loaded
		// on its own.
		page(css, ".b{background-image:url(p.png)}.n{background9-image:url(q.png) 0}");
		page("index.hsml", ("<hsml><head><style src=`" + css + "`/></head><body><label id=`l` class=`b` value=`Lab`/>"
				+ "<label id=`m` class=`n` value=`Nine`/></body></hsml>").replace('`', '"'));
		start("m");
		Element b = ((Component) view("l")).getBoundElement(), n = ((Component) view("m")).getBoundElement();
		// Both bitmaps are set in the background, and the test then requires that neither has been
		// recycled.
		waitFor(() -> b.background != null && b.background.image != null && n.background9 != null && n.background9.image != null);
		assertFalse(b.background.image.isRecycled());
		assertFalse(n.background9.image.isRecycled());
	}

	@Test
	public void imageWithAPercentWidthKeepsItsAspectRatio() throws Exception {
		png(40, 20);
		show("<img id=`i` src=`p.png` style=`width:50%`/>");
		start("i");
		waitFor(() -> ((ImageView) view("i")).getDrawable() != null && view("i").getWidth() > 0);
		View i = view("i");
		assertTrue(i.getWidth() > 40);
		// The 40×20 image has a 2:1 ratio. At 50% of the page it is wider than 40 pixels, and its
		// height must be half its width, within 1 pixel.
		assertEquals(i.getWidth() / 2.0, i.getHeight(), 1);
	}

	@Test
	public void webviewTelLinkOpensTheDialer() throws Exception {
		show("<webview id=`w` url=`help.html`/>");
		start("w");
		WebView w = view("w");
		// the user taps a tel: link of the web page: the dialer shows the number, the user places the call
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "tel:10086"));
		android.content.Intent dial = shadowOf(browser).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getData().toString());
		// a link of the same site loads in the view; one to another site goes to the browser, away from the page's bridge
		String home = shadowOf(w).getLastLoadedUrl();
		// A same-site link is also taken over, but it is loaded in the view itself and starts no
		// activity.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, home.replace("help", "next")));
		assertEquals(home.replace("help", "next"), shadowOf(w).getLastLoadedUrl());
		assertNull(shadowOf(browser).getNextStartedActivity());
		// A link to another host leaves the view's last URL unchanged and goes to an activity
		// carrying that URL.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://example.org/"));
		assertEquals(home.replace("help", "next"), shadowOf(w).getLastLoadedUrl());
		assertEquals("http://example.org/", shadowOf(browser).getNextStartedActivity().getData().toString());
	}
}
