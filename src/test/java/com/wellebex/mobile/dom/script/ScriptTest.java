/*
 * Runs onclick scripts of small pages and checks the labels and dialogs they change. It covers
 * value and style setters, flags and stored values, loops, conditions and arithmetic, alerts,
 * confirms and pop menus, server-loaded scripts, eval and the timer service. Each test builds its
 * page with the page helper, taps buttons, and waits for the last effect of a script before
 * asserting the earlier ones.
 */
package com.wellebex.mobile.dom.script;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wellebex.mobile.css.StyleRegistry;
import com.wellebex.mobile.test.PageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

public class ScriptTest extends PageTest {

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void page(String body) throws Exception {
		// Clears the static primary rules so that a sheet from an earlier test does not carry
		// over.
		StyleRegistry.primaryRules.clear();
		page("s.css", ".x{color:#000000}");
		page("index.hsml", "<hsml af=\"true\"><head><style src=\"s.css\"/></head><body>" + body + "</body></hsml>");
		start("go");
	}

	@Test
	public void clickRunsScriptCalls() throws Exception {
		page("<label id=\"a\" value=\"1\"/><label id=\"b\" value=\"x\"/><label id=\"c\" value=\"\"/>"
				+ "<button id=\"go\" value=\"Go\" onclick=\"setValue('a',plus(getValue('a'),'2'));setAttribute('b','value',strCat(getValue('b'),'y'));"
				+ "setStyle('c','color','#ff0000');saveflag('k','v1');setValue('c',getflag('k'));\"/>");
		tap(view("go"));
		// c is the last label set, so once it reads v1 the earlier calls have run; plus('1','2')
		// gives 3.
		waitFor(() -> text("c").equals("v1"));
		assertEquals("3", text("a"));
		assertEquals("xy", text("b"));
		assertEquals(0xffff0000, ((TextView) view("c")).getCurrentTextColor());
	}

	@Test
	public void forIfAndArithmetic() throws Exception {
		page("<label id=\"n\" value=\"0\"/><label id=\"r\" value=\"\"/><label id=\"s\" value=\"\"/>"
				+ "<button id=\"go\" value=\"Go\" onclick=\"for('3',setValue('n',plus(getValue('n'),'1')));"
				+ "if(getValue('n')>='3',setValue('r','big'),setValue('r','small'));"
				+ "if(equal(multiply('2','3'),'6'),setValue('s',division('7','2')),setValue('s','no'));\"/>");
		// for('3', ...) runs its body three times, taking n from 0 to 3; 3 >= 3 picks 'big'; 2
		// times 3 equals 6, so s gets 7 / 2 = 3.5.
		tap(view("go"));
		waitFor(() -> text("s").length() > 0);
		assertEquals("3", text("n"));
		assertEquals("big", text("r"));
		assertEquals("3.5", text("s"));
	}

	@Test
	public void dialogsAndStoredValues() throws Exception {
		page("<label id=\"r\" value=\"\"/><label id=\"v\" value=\"\"/>"
				+ "<button id=\"go\" value=\"Go\" onclick=\"saveValue('k','kept','true');setValue('v',loadValue('k','true'));alert('Hello');\"/>"
				+ "<button id=\"ask\" value=\"Ask\" onclick=\"confirm('Sure?','setValue(\\'r\\',\\'yes\\');','setValue(\\'r\\',\\'no\\');');\"/>"
				+ "<button id=\"menu\" value=\"Menu\" onclick=\"showPopMenu('Pick','2','One','Two',setValue('r','one'),setValue('r','two'));\"/>");
		tap(view("go"));
		// The alert comes after setValue, so seeing its message shows the first script has
		// finished before v is checked.
		waitFor(() -> "Hello".equals("" + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
		assertEquals("kept", text("v"));
		ShadowDialog.getLatestDialog().dismiss();
		tap(view("ask"));
		waitFor(() -> "Sure?".equals("" + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button runs the second argument of confirm, so r becomes yes.
		waitFor(() -> text("r").equals("yes"));
		tap(view("menu"));
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		ArrayList<View> two = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(two, "Two", View.FIND_VIEWS_WITH_TEXT);
		// The pop menu has two entries, and tapping the label Two runs the second script.
		two.get(0).performClick();
		waitFor(() -> text("r").equals("two"));
	}

	@Test
	public void serverScriptEvalAndTimerService() throws Exception {
		// The server script has a ')' inside a quoted argument, and a is expected to keep it whole
		// as x);y.
		page("s.txt", "setValue('a','x);y');setValue('b','2');");
		page("<script id=\"tick\" type=\"text/function\">setValue('n',plus(getValue('n'),'1'));</script>"
				+ "<label id=\"a\" value=\"\"/><label id=\"b\" value=\"\"/><label id=\"n\" value=\"0\"/>"
				+ "<button id=\"go\" value=\"Go\" onclick=\"loadAF('s.txt');eval('tick');\"/>"
				+ "<button id=\"on\" value=\"On\" onclick=\"service('TimerService','start','{&quot;timeinterval&quot;:&quot;1&quot;,&quot;scriptid&quot;:&quot;tick&quot;}');setValue('a','on');\"/>"
				+ "<button id=\"off\" value=\"Off\" onclick=\"service('TimerService','stop');setValue('a','off');\"/>"
				+ "<button id=\"count\" value=\"Count\" onclick=\"setValue('a',strCat('n=',getValue('n')));\"/>");
		tap(view("go"));
		waitFor(() -> text("b").equals("2"));
		assertEquals("x);y", text("a"));
		// eval('tick') ran the script element once, so n is 1 before the timer starts.
		assertEquals("1", text("n"));
		tap(view("on"));
		waitFor(() -> text("a").equals("on"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// With a 1 s interval, 3 s of idle time run the tick three times, taking n from 1 to 4.
		waitFor(() -> text("n").equals("4"));
		tap(view("off"));
		waitFor(() -> text("a").equals("off"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		tap(view("count"));
		waitFor(() -> text("a").startsWith("n="));
		// Another 3 s after stop leave n at 4, which shows the timer no longer ticks.
		assertEquals("n=4", text("a"));
	}

	@Test
	public void arithmeticKeepsTwoDecimals() throws Exception {
		page("<label id=\"m\" value=\"\"/><label id=\"d\" value=\"\"/>"
				+ "<button id=\"go\" value=\"Go\" onclick=\"setValue('m',multiply('1.5','1.5'));setValue('d',division('1','4'));\"/>");
		tap(view("go"));
		waitFor(() -> text("d").length() > 0);
		// 1.5 times 1.5 and 1 / 4 show two decimals here, while 7 / 2 above shows as 3.5.
		assertEquals("2.25", text("m"));
		assertEquals("0.25", text("d"));
	}
}
