// Stand-in for the Umeng social SDK's WeChat platform handler (the code names it a_2): the ACTION_SEND chooser stands for WeChat.
package com.umeng.socialize.weixin.a;

import android.app.Activity;

public class a_2 {
	public a_2(Activity activity, String appId, String appSecret) {
	}

	/** Adds the platform to the share panel. */
	public void i() {
	}

	public void a(boolean refreshToken) {
	}

	/** true: share to the WeChat moments (circle). */
	public void d(boolean toCircle) {
	}
}
