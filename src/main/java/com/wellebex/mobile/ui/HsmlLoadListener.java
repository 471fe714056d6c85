package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.event.EventCallback;

/**
 * Forwards the load event to the content view element's onhsmlload handler.
 */
class HsmlLoadListener implements EventCallback { final HSMLPanel this$0;
 HsmlLoadListener(HSMLPanel hsmlpanel) { super(); this$0 = hsmlpanel; }
 @Override
 public void handle() {
		this$0.contentView.element.onhsmlload();
	}
}
