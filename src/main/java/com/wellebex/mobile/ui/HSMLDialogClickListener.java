package com.wellebex.mobile.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing besides the dialog's own closing.
 */
class HSMLDialogClickListener implements android.content.DialogInterface.OnClickListener { final HSMLPanel this$0;
 HSMLDialogClickListener(HSMLPanel hsmlpanel) { super(); this$0 = hsmlpanel; }
 @Override
 public void onClick(DialogInterface dialoginterface, int i) {}
}
