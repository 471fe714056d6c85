// Stand-in for the Umeng social SDK's Sina Weibo platform handler (the code names it j): the ACTION_SEND chooser stands for it.
package com.umeng.socialize.sso;

import android.content.Context;

public class j {
	public j(Context context) {
	}

	/** Adds the platform to the share panel. */
	public void i() {
	}
}
