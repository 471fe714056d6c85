/*
 * Dialog button listener for an HSMLPanel; its click handler takes no action of its own.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class HSMLDialogClickListener implements android.content.DialogInterface.OnClickListener { final HSMLPanel panel;
 HSMLDialogClickListener(HSMLPanel panel) { super(); this.panel = panel; }
 @Override
 public void onClick(DialogInterface dialog, int which) {}
}
