package com.wellebex.mobile.ui;

import android.util.Log;
import android.view.ViewTreeObserver;

/**
 * Reloads the panel's document, once it has one, when its height changes after the first layout.
 */
class HSMLLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener { final HSMLPanel this$0;
 HSMLLayoutListener(HSMLPanel hsmlpanel) { super(); this$0 = hsmlpanel; }
 @Override
 public void onGlobalLayout() {
		Log.i("HSMLPanel", (new StringBuilder("height====")).append(this$0.height).append(",,,,,").append(this$0.getHeight()).toString());
		// A height of 0 means no baseline yet. For example, 800 then 600 reloads the panel once,
		// and 600 becomes the new baseline.
		if (this$0.height == 0)
			this$0.height = this$0.getHeight();
		else
		if (this$0.height != this$0.getHeight()) {
			Log.i("HSMLPanel", "updateComponent=========");
			if (this$0.document != null)
				this$0.load(this$0.document);
			this$0.updateComponent();
			this$0.height = this$0.getHeight();
		} else {
			Log.i("HSMLPanel", "not----updateComponent=========");
		}
	}
}
