/*
 * Event callback that fires the onhsmlload handler on the element of the panel's current content
 * view.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.event.EventCallback;

class HsmlLoadListener implements EventCallback { final HSMLPanel panel;
 HsmlLoadListener(HSMLPanel panel) { super(); this.panel = panel; }
 @Override
 public void handle() {
		panel.contentView.element.onhsmlload();
	}
}
