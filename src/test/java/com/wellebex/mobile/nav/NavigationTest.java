/*
 * Exercises page navigation scripts: goto into the main view, a named frame, parent and root, and
 * back to cached pages. It also covers open and close of a dialog page, reload, loadAF, restart
 * and exit, plus include and a frame whose page fails. Every page comes from the local page
 * helper, which rewrites the shared style sheet and wraps the body in hsml markup with the given
 * attributes. Checks wait on views looked up by id: a replaced page's views turn null, and a
 * reloaded page yields new view objects.
 */
package com.wellebex.mobile.nav;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.ui.HSMLPanel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class NavigationTest extends PageTest {

	/** Style sheets stay registered for the process, and the session starts when a new one comes in. */
	private final String css = "s" + System.nanoTime() + ".css";

	/** A page with the style sheet and this body. */
	private void page(String name, String hsmlAttrs, String body) throws Exception {
		// Rewritten with each page, under the same name throughout one test.
		page(css, ".a{color:#000000;}");
		page(name, "<hsml " + hsmlAttrs + "><head><style src=\"" + css + "\"/></head><body>" + body + "</body></hsml>");
	}

	private static String button(String id, String script) {
		// The button's value equals its id.
		return "<button id=\"" + id + "\" value=\"" + id + "\" onclick=\"" + script + "\"/>";
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The component of this element in the page of the open dialog. */
	private View dialogView(String id) {
		HSMLPanel panel = AppStarter.controller.getContentPanel();
		// Null while no content panel or document is open, so waits can keep polling.
		Element e = panel == null || panel.getDocument() == null ? null : panel.getDocument().getElementById(id);
		return e == null ? null : e.getView();
	}

	/** The alert on screen with this message, or null. */
	private AlertDialog alert(int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null unless the latest alert is showing with this message.
		return d != null && d.isShowing() && browser.getString(message).equals(shadowOf(d).getMessage().toString()) ? d : null;
	}

	private void backKey() {
		// Sends only the key-down event.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void gotoThenBackKeyShowsFirstPageFromCache() throws Exception {
		page("index.hsml", "id=\"one\" cache=\"true\" onbackkey=\"setValue('first','back')\"",
				"<label id=\"first\" value=\"1\"/>" + button("go", "goto('two.hsml')"));
		page("two.hsml", "onbackkey=\"back('one')\"", "<label id=\"second\" value=\"2\"/>");
		start("first");
		backKey();
		// The first back key runs the page's onbackkey script instead of leaving.
		waitFor(() -> "back".equals(text("first")));
		tap(view("go"));
		waitFor(() -> view("second") != null && view("first") == null);
		backKey();
		// back('one') returns to the cached page with id one: its label still reads back, where a
		// fresh load would show 1.
		waitFor(() -> view("first") != null && view("second") == null);
		assertEquals("back", text("first"));
	}

	@Test
	public void gotoTargetsFramesParentAndRootIncludeAndIframe() throws Exception {
		// fr starts on f1, and bad points at a page that fails to load.
		page("index.hsml", "", "<label id=\"top\" value=\"t\"/><include file=\"inc.hsml\"/>" + button("toframe", "goto('f2.hsml','fr')")
				+ button("fback", "back('one','fr')") + "<iframe name=\"fr\" src=\"f1.hsml\"/><iframe id=\"bad\" src=\"none.hsml\"/>");
		page("inc.hsml", "<label id=\"inc\" value=\"included\"/>");
		page("f1.hsml", "id=\"one\" cache=\"true\"", "<label id=\"f1\" value=\"1\"/>" + button("pframe", "goto('f2.hsml','parent','fr')"));
		page("f2.hsml", "", "<label id=\"f2\" value=\"2\"/>" + button("self", "goto('f3.hsml','self')") + button("root", "goto('p.hsml','root')"));
		page("f3.hsml", "", "<label id=\"f3\" value=\"3\"/>");
		page("p.hsml", "", "<label id=\"p\" value=\"p\"/><iframe name=\"fr\" src=\"f4.hsml\"/>");
		// goto with parent and an empty frame name loads into the parent of the button's own
		// frame.
		page("f4.hsml", "", button("parent", "goto('index.hsml','parent','')"));
		start("f1");
		waitFor(() -> view("inc") != null);
		assertEquals("included", text("inc"));
		// A frame whose page failed has no document: a change of its size reloads nothing.
		View bad = view("bad");
		for (int h : new int[] { 50, 80 }) {
			bad.layout(0, 0, 100, h);
			bad.getViewTreeObserver().dispatchOnGlobalLayout();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Loads f2 into frame fr while the outer page stays.
		tap(view("toframe"));
		waitFor(() -> view("f2") != null && view("f1") == null && view("top") != null);
		// self replaces the page in the button's own frame.
		tap(view("self"));
		waitFor(() -> view("f3") != null && view("top") != null);
		// back('one','fr') returns frame fr to its cached page with id one, which is f1.
		tap(view("fback"));
		waitFor(() -> view("f1") != null && view("f3") == null && view("top") != null);
		// From inside fr, parent with frame fr reloads that same frame through the outer page.
		tap(view("pframe"));
		waitFor(() -> view("f2") != null && view("top") != null);
		tap(view("root"));
		// root replaces the whole page, and p's own frame loads f4.
		waitFor(() -> view("parent") != null && view("p") != null && view("top") == null);
		tap(view("parent"));
		// f4 sits in p's frame, so its parent is the root page, which index replaces.
		waitFor(() -> view("top") != null && view("p") == null);
	}

	@Test
	public void openReloadAndScriptFromServer() throws Exception {
		// a.xml is a script holding ${k}; loadAF passes k=fromserver, so the script sets v to
		// fromserver.
		page("index.hsml", "af=\"true\" onbackkey=\"setValue('v','back')\"", "<label id=\"v\" value=\"0\"/>" + button("open", "open('d.hsml')")
				+ button("reload", "reload()") + button("af", "loadAF('a.xml','k=fromserver')"));
		page("d.hsml", "", "<label id=\"d\" value=\"in dialog\"/>" + button("close", "close()"));
		page("a.xml", "setValue('v','${k}');");
		start("v");

		View before = view("v");
		tap(view("reload"));
		// A reload builds new views: the label is a new object that again shows its initial 0.
		waitFor(() -> view("v") != null && view("v") != before);
		assertEquals("0", text("v"));

		tap(view("open"));
		waitFor(() -> dialogView("d") != null && dialogView("d").isShown());
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(dialogView("close"));
		// close() dismisses the dialog page.
		waitFor(() -> !dialog.isShowing());
		backKey();
		// With the dialog gone, the back key reaches the page's onbackkey.
		waitFor(() -> "back".equals(text("v")));

		tap(view("af"));
		waitFor(() -> "fromserver".equals(text("v")));
	}

	@Test
	public void restartReloadsCurrentPageAndExitAsks() throws Exception {
		page("index.hsml", "", "<label id=\"first\" value=\"1\"/>" + button("go", "goto('two.hsml')"));
		page("two.hsml", "", "<label id=\"second\" value=\"2\"/>" + button("restart", "restart()")
				+ button("exit", "exit()"));
		start("first");
		tap(view("go"));
		waitFor(() -> view("second") != null);
		View before = view("second");
		tap(view("restart"));
		// restart asks for confirmation first.
		waitFor(() -> alert(R.string.restart) != null);
		alert(R.string.restart).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK reloads the current page, two, not the first page.
		waitFor(() -> view("second") != null && view("second") != before);
		assertNull(view("first"));

		// Its OK ends the process; Cancel only closes it.
		tap(view("exit"));
		waitFor(() -> alert(R.string.exit) != null);
		AlertDialog exit = alert(R.string.exit);
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !exit.isShowing());
	}
}
