// Stand-in for the Umeng social SDK's QQ platform handler (the code names it l): the ACTION_SEND chooser stands for it.
package com.umeng.socialize.sso;

import android.app.Activity;

public class l {
	public l(Activity activity, String appId, String appKey) {
	}

	/** Adds the platform to the share panel. */
	public void i() {
	}
}
