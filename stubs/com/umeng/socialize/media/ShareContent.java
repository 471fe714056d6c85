// Stand-in for the Umeng social SDK's common share content: title, text, target url and image.
package com.umeng.socialize.media;

public class ShareContent {
	public String title, text, url;
	public UMImage image;

	public void a(String title) { this.title = title; }

	public void b(String text) { this.text = text; }

	public void d(String url) { this.url = url; }

	public void a(UMImage image) { this.image = image; }

	/** The text to send: title, text and url, each on its own line. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { title, text, url })
			if (s != null && s.length() > 0)
				sb.append(sb.length() > 0 ? "\n" : "").append(s);
		return sb.toString();
	}
}
