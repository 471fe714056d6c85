package com.wellebex.mobile.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.test.PageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The embeds of res/raw/embeds on a page: what the user sees of them and does with them. */
public class PageEmbedTest extends PageTest {

	private void page(String body) throws Exception {
		page("style.css", ".card{width:300;height:150;}");
		page("index.hsml", ("<hsml><head><style src='style.css'/></head><body><label id='out' value='-'/>" + body
				+ "</body></hsml>").replace('\'', '"').replace('`', '\''));
	}

	private String out() {
		return ((TextView) view("out")).getText().toString();
	}

	private Element element(String id) {
		return ((Component) view("out")).getBindedElement().ownerDocument.getElementById(id);
	}

	/** A finger put down at (x0, y0), moved to (x1, y1) and lifted; then the animations it starts run. */
	private void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		// the galleries' scrolling posts itself until its time is up: the clock goes on a frame per task
		for (int i = 0; i < 150; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private void tapCenter(ViewGroup parent, View child) {
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		drag(parent, x, y, x, y);
	}

	/** The texts shown in a view and its children. */
	private static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	@Test
	public void cardsShowTheirDataAndASelectionSetsTheValueAndRunsOnchange() throws Exception {
		Files.copy(new File("src/main/res/drawable/deskadd.png").toPath(), new File(site, "card.png").toPath());
		page("<embed id='cs' classid='cardselect' class='card'>"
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
		waitFor(() -> cs.getChildCount() == 2 && cs.getChildAt(0).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) cs.getChildAt(0).getBackground()).getBitmap() != null);
		assertEquals(48, ((BitmapDrawable) cs.getChildAt(0).getBackground()).getBitmap().getWidth());
		assertTrue(text(cs.getChildAt(1)).contains("6222 0002"));
		assertEquals("a", element("cs").getAttribute("value"));
		tapCenter(cs, cs.getChildAt(1));
		waitFor(() -> "B".equals(out()));
		assertEquals("b", element("cs").getAttribute("value"));

		// CardSelectVertical: its cards take their height when first drawn; dragging up brings the next one
		CardSelectVertical sv = view("sv");
		sv.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
		waitFor(() -> ((ViewGroup) sv.getChildAt(0)).getChildAt(0).getHeight() > 0);
		assertEquals("Debit 6222 0201 Credit 6222 0202 ", text(sv));
		assertEquals("x", element("sv").getAttribute("value"));
		drag(sv, 150, 90, 150, 10);
		waitFor(() -> "Y".equals(out()));
		assertEquals("y", element("sv").getAttribute("value"));

		// CardSliding: each card is the model filled with its fields; the page's value selects the second
		CardSliding sl = view("sl");
		waitFor(() -> sl.getSelectedItemPosition() == 1);
		assertEquals("c2", element("sl").getAttribute("value"));
		assertTrue(text(sl.getSelectedView()).contains("6222 0102"));
		tapCenter(sl, sl.getChildAt(0));
		waitFor(() -> "C1".equals(out()));
		assertEquals("c1", element("sl").getAttribute("value"));
		assertTrue(text(sl.getSelectedView()).contains("6222 0101"));
	}
}
