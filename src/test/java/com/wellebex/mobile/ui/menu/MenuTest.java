/*
 * Tests the sliding side menus of the browser. The right menu comes from rightmenu.hsml and
 * switches between its logged and unlogged parts when setRightInfo is called. The left menu is
 * loaded through the controller before the main page. Each test serves the main page, whose
 * buttons open either menu or log in through a script, while menu rows write into the who label.
 */
package com.wellebex.mobile.ui.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.sliding.SlidingMenu;
import com.wellebex.mobile.test.PageTest;

import org.junit.Test;

import java.net.URI;
import java.time.Duration;

public class MenuTest extends PageTest {

	/** Style sheets stay registered for the process, and the session starts when a new one comes in. */
	private final String css = "s" + System.nanoTime() + ".css";
	private final String head = "<head><style src=\"" + css + "\"/></head>";

	/**
	 * The login script sets the right info to logged in as Ann, which the right menu shows as a
	 * user name.
	 */
	private final String main = "<hsml>" + head + "<body><label id=\"who\" value=\"none\"/>"
			+ "<button id=\"right\" value=\"r\" onclick=\"showRightView()\"/><button id=\"left\" value=\"l\" onclick=\"showLeftView()\"/>"
			+ "<button id=\"in\" value=\"i\" onclick=\"eval('login')\"/>"
			+ "<script id=\"login\" type=\"text/function\">setRightInfo('{\"login\":\"true\",\"username\":\"Ann\"}')</script></body></hsml>";

	/** The first page is main; the start loads the right menu from R.string.rightmenu first, as frame-scheme=around asks. */
	private void site() throws Exception {
		page(css, ".a{color:#000000;}");
		page("index.hsml", main);
	}

	private void click(View row) throws Exception {
		// The main looper then runs 400 ms of posted work, so the menu's close and the row's
		// script are done before the checks.
		row.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private String who() {
		return ((TextView) view("who")).getText().toString();
	}

	@Test
	public void rightMenuShowsAndRowRunsScriptAfterClosing() throws Exception {
		site();
		// The logged part has an exit row, the unlogged part a sign-in row, and a plain row comes
		// after both.
		page("rightmenu.hsml", "<hsml><logged><exit value=\"Quit\" onclick=\"setValue('who','quit');setRightInfo('{}')\"/></logged>"
				+ "<unlogged><login value=\"Sign in\" onclick=\"setValue('who','login')\"/></unlogged>"
				+ "<menu value=\"Row\" onclick=\"setValue('who','row')\"/></hsml>");
		start("who");
		SlidingMenu sliding = browser.getSlidingMenu();
		View right = browser.getRightContainer().getChildAt(0);
		// Nobody is logged in, so the register view shows the unlogged title.
		assertEquals("Sign in", ((TextView) right.findViewById(R.id.register)).getText().toString());

		tap(view("right"));
		waitFor(() -> sliding.isSecondaryMenuShowing() && browser.getRightContainer().isShown());
		ViewGroup rows = right.findViewById(R.id.rightmenulist);
		click(rows.getChildAt(0));
		// The menu has already closed by the time the row's script writes who.
		assertFalse(sliding.isMenuShowing());
		waitFor(() -> "row".equals(who()));

		// After login, the user name view replaces the register view.
		tap(view("in"));
		waitFor(() -> right.findViewById(R.id.username) != null);
		assertEquals("Ann", ((TextView) right.findViewById(R.id.username)).getText().toString());
		tap(view("right"));
		click(right.findViewById(R.id.safeexit));
		// The Quit script clears the right info with '{}', so the menu goes back to its unlogged
		// part.
		waitFor(() -> "quit".equals(who()) && right.findViewById(R.id.register) != null);
		assertNull(right.findViewById(R.id.username));
	}

	@Test
	public void leftMenuTitlesAndRowsAndPageAfterFailedMenuLoad() throws Exception {
		site();
		start("who"); // no rightmenu.hsml: the page comes all the same
		assertEquals(0, browser.getRightContainer().getChildCount());

		page("left.hsml", "<hsml><menu value=\"Group\"><menu value=\"Sub\" onclick=\"setValue('who','sub')\"/></menu></hsml>");
		View before = view("who");
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		// left.hsml loads into the root panel and index.hsml follows as its callback. A different
		// who view shows the page was built again.
		AppStarter.controller.loadWithCallback(AppStarter.controller.getRootPanel(), URI.create(base + "left.hsml"), 0,
				URI.create(base + "index.hsml"));
		waitFor(() -> view("who") != null && view("who") != before);
		ViewGroup rows = (ViewGroup) browser.getLeftContainer().getChildAt(0).findViewById(R.id.guangzhouleftmenu);
		// A group gives two rows, its title and its one sub-row. The title row has no click
		// listener.
		assertEquals(2, rows.getChildCount());
		assertFalse(rows.getChildAt(0).hasOnClickListeners());
		tap(view("left"));
		waitFor(() -> browser.getSlidingMenu().isMenuShowing() && !browser.getSlidingMenu().isSecondaryMenuShowing());
		// The sub-row is the second row, and its onclick writes "sub".
		click(rows.getChildAt(1));
		waitFor(() -> "sub".equals(who()));
	}
}
