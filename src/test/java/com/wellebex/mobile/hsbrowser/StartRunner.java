package com.wellebex.mobile.hsbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.ui.Component;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import pageserver.PageServer;

/**
 * The start command (not run by `mvn test`): mvn -B -q test -Dtest=StartRunner [-Dsite=folder]. Serves stubs/site (or
 * the folder) at the initpath port, starts the app as Android does, prints what the check shows, begins behind the
 * check, prints the first page's components and the right menu's rows and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends PageTest {

	@Test
	public void start() throws Exception {
		server.stop();
		server = new PageServer(new File(System.getProperty("site", "stubs/site")), server.getPort());
		server.start();
		browser = Robolectric.buildActivity(HSBrowser.class).setup().get();
		System.out.println("check: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		starter = ReflectionHelpers.getField(browser, "browserMenu");
		starter.startBehindCheck();
		StringBuilder screen = new StringBuilder();
		waitFor(() -> print(browser.getWindow().getDecorView(), screen.delete(0, screen.length())).length() > 0);
		System.out.print(screen);
		ViewGroup rows = browser.getRightContainer().findViewById(R.id.rightmenulist);
		System.out.print("right menu (showRightView()):");
		for (int i = 0; rows != null && i < rows.getChildCount(); i++)
			System.out.print(" \"" + ((TextView) rows.getChildAt(i).findViewById(R.id.litext)).getText() + "\"");
		System.out.println();

		View root = browser.getWindow().getDecorView();
		int w = browser.getResources().getDisplayMetrics().widthPixels, h = browser.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	/** One line per component on screen: class, tag and element id, text or value. */
	private static StringBuilder print(View v, StringBuilder out) {
		Element e = v instanceof Component ? ((Component) v).getBoundElement() : null;
		if (e != null && v.isShown()) {
			Object text = v instanceof TextView ? ((TextView) v).getText() : e.getAttribute("value");
			out.append(v.getClass().getSimpleName()).append(" <").append(e.getTagName()).append(e.getAttribute("id") == null ? "" : " id=" + e.getAttribute("id"))
					.append(">").append(text == null ? "" : " \"" + text + "\"").append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), out);
		return out;
	}
}
