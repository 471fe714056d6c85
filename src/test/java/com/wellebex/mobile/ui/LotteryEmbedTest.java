package com.wellebex.mobile.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.embed.EmbedManager;
import com.wellebex.mobile.test.PageTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The lottery embeds: started and stopped from the page, they stop on the page server's answer and run onresult. */
public class LotteryEmbedTest extends PageTest {

	@Before
	public void newProcess() {
		// the embeds of a new process are made with its own context
		ReflectionHelpers.setStaticField(EmbedManager.class, "instance", null);
	}

	private void lotteryPage(String embed) throws Exception {
		page("s.css", ".p{color:#000000}");
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body>" + embed
				+ "<button id=\"go\" value=\"Go\" onclick=\"startlottery('lot')\"/>"
				+ "<button id=\"stop\" value=\"Stop\" onclick=\"stoplottery('lot')\"/>"
				+ "<label id=\"out\" value=\"-\"/></body></hsml>");
	}

	private static final String ONRESULT = " onresult=\"setValue('out',getAttribute('lot','result'))\"";

	private String out() {
		return ((TextView) view("out")).getText().toString();
	}

	@Test
	public void slotMachineStopsOnServerAnswer() throws Exception {
		page("slot.txt", "2|1|0=1=First prize");
		lotteryPage("<embed id=\"lot\" classid=\"slotmachine\" value=\"0|0|0\" url=\"slot.txt\"" + ONRESULT + ">"
				+ "<param image=\"images/prize1.png\"/><param image=\"images/prize2.png\"/><param image=\"images/prize3.png\"/></embed>");
		start("out");
		SlotMachine slot = view("lot");
		assertEquals(3, slot.getChildCount());
		Element e = slot.getBoundElement();
		tap(view("go"));
		waitFor(() -> e.getAttribute("prize") != null);
		assertEquals("1", e.getAttribute("prize"));
		tap(view("stop"));
		waitFor(() -> "First prize".equals(out()));
		assertEquals("2|1|0", e.getAttribute("value"));
	}

	@Test
	public void turntableStopsOnServerAnswerOrOnItsValueWithoutOne() throws Exception {
		page("turn.txt", "90=2=Second prize");
		lotteryPage("<embed id=\"lot\" classid=\"turntable\" url=\"turn.txt\" value=\"180\" timeout=\"1\" speed=\"10\"" + ONRESULT + "/>");
		start("out");
		Turntable turntable = view("lot");
		tap(view("go"));
		waitFor(() -> "Second prize".equals(out()));
		assertEquals(90, turntable.degree);

		// no answer: the pointer stops on the page's value and tells the user there is no prize
		new File(site, "turn.txt").delete();
		tap(view("go"));
		waitFor(() -> out().startsWith("Sorry"));
		assertEquals(180, turntable.degree);
		turntable.unbindElement();
	}

	@Test
	public void shakeMoneyDropsCoinsThenRunsOnresult() throws Exception {
		page("shake.txt", "5=3=Fifteen coins");
		lotteryPage("<embed id=\"lot\" classid=\"shakemoneyview\" value=\"0\" url=\"shake.txt\" style=\"width:200;height:300\"" + ONRESULT + "/>");
		start("out");
		tap(view("go"));
		ShakeMoneyView shake = find(browser.getWindow().getDecorView(), ShakeMoneyView.class);
		// the surface gives no canvas under Robolectric: frames are drawn here as the draw thread draws them
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		waitFor(() -> {
			shake.drawCoin(new Canvas(frame));
			return "Fifteen coins".equals(out());
		});
		assertEquals(15, shake.coinList.size());
		assertEquals("3", shake.element.getAttribute("prize"));
	}

	@SuppressWarnings("unchecked")
	static <T> T find(android.view.View v, Class<T> type) {
		if (type.isInstance(v))
			return (T) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void turntableStopsOnADegreeJustPastZero() throws Exception {
		page("turn.txt", "2=1=First prize");
		// timeout 0: the pointer slows down at once and then creeps on in steps of 6 degrees
		lotteryPage("<embed id=\"lot\" classid=\"turntable\" url=\"turn.txt\" value=\"180\" timeout=\"0\"" + ONRESULT + "/>");
		start("out");
		Turntable turntable = view("lot");
		tap(view("go"));
		waitFor(() -> "First prize".equals(out()));
		assertEquals(2, turntable.degree);
		turntable.unbindElement();
	}
}
