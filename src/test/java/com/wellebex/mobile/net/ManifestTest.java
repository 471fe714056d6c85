package com.wellebex.mobile.net;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.Md5Util;

import org.junit.Test;

import java.net.URI;
import java.nio.charset.StandardCharsets;

public class ManifestTest extends PageTest {

	/** With `manipath` set, the first page comes after the manifest exchange; files it lists are kept on disk while their MD5 holds. */
	@Test
	public void manifestFilesAreCachedOnDiskUntilTheirMd5Changes() throws Exception {
		page("style.css", ".a{color:#cc0000;}");
		show("one");
		start("t");
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		AppConfig.serverUrl = base + "none.manifest";
		reload("one"); // no manifest on the server: the page comes all the same
		AppConfig.serverUrl = base + "android.manifest";

		reload("one"); // the manifest comes and is kept; the page is fetched and cached on disk
		assertTrue(browser.getFileStreamPath(Md5Util.md5Hex(base + "index.hsml")).exists());
		page("index.hsml", hsml("two"));
		reload("one"); // the manifest is unchanged: the page comes from the disk cache
		show("three");
		reload("three"); // a new manifest with another MD5: the page is fetched again
	}

	private String hsml(String value) {
		return "<hsml><head><style src=\"style.css\"/></head><body><label id=\"t\" class=\"a\" value=\"" + value + "\"/></body></hsml>";
	}

	/** The server's index page shows this value and the manifest lists it with its MD5. */
	private void show(String value) throws Exception {
		String text = hsml(value);
		page("index.hsml", text);
		page("android.manifest", "VERSION\n1\nDOMAIN\nhttp://127.0.0.1:" + server.getPort() + "/\nindex.hsml "
				+ Md5Util.md5HexBytes(text.getBytes(StandardCharsets.UTF_8)) + "\n");
	}

	/** Requests the first page as the start does and waits until a new page shows this value. */
	private void reload(String value) throws Exception {
		TextView before = view("t");
		AppStarter.controller.sendRegisterRequest(null, AppStarter.controller.rootPanel, URI.create(AppConfig.language), "self");
		waitFor(() -> view("t") != before);
		assertEquals(value, ((TextView) view("t")).getText().toString());
	}
}
