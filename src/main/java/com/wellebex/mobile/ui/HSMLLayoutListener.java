/*
 * Tracks the panel's last seen height in panel.height, where a stored zero counts as unset and
 * just takes the current height. For example, a stored 800 and a new height of 500 reload and
 * update the panel once, then store 500.
 */
package com.wellebex.mobile.ui;

import android.util.Log;
import android.view.ViewTreeObserver;

/**
 * Reloads the panel's document, once it has one, when its height changes after the first layout.
 */
class HSMLLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener { final HSMLPanel panel;
 HSMLLayoutListener(HSMLPanel panel) { super(); this.panel = panel; }
 @Override
 public void onGlobalLayout() {
		Log.i("HSMLPanel", (new StringBuilder("height====")).append(panel.height).append(",,,,,").append(panel.getHeight()).toString());
		if (panel.height == 0)
			panel.height = panel.getHeight();
		else
		if (panel.height != panel.getHeight()) {
			Log.i("HSMLPanel", "updateComponent=========");
			// Even without a document, updateComponent still runs and the height is stored, so the
			// same size does not trigger again.
			if (panel.document != null)
				panel.load(panel.document);
			panel.updateComponent();
			panel.height = panel.getHeight();
		} else {
			Log.i("HSMLPanel", "not----updateComponent=========");
		}
	}
}
