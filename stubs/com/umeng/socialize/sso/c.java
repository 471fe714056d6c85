// Stand-in for the Umeng social SDK's QZone platform handler (the code names it c): the ACTION_SEND chooser stands for it.
package com.umeng.socialize.sso;

import android.app.Activity;

public class c {
	public c(Activity activity, String appId, String appKey) {
	}

	/** Adds the platform to the share panel. */
	public void i() {
	}
}
