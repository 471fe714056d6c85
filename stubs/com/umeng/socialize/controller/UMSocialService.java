// Stand-in for the Umeng social SDK's UMSocialService: openShare hands the content's text to Android's ACTION_SEND chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContent;

public class UMSocialService {
	/** The platform settings; the chooser offers every app that takes text, so they are not kept. */
	public static class Config {
		public void c(boolean toast) {
		}

		public void c(SHARE_MEDIA... platforms) {
		}

		public void a(SHARE_MEDIA... order) {
		}
	}

	private final Config config = new Config();
	private ShareContent content;

	public Config c() {
		return config;
	}

	/** Sets the content to share; every platform's content carries the same text, the first one is kept. */
	public void a(ShareContent content) {
		if (this.content == null)
			this.content = content;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		if (content != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, content.title);
			send.putExtra(Intent.EXTRA_TEXT, content.toString());
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
