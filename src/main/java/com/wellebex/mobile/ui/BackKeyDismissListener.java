/*
 * Key listener for a SelectFunctionDialog: on the back key it clears the global full-screen flag
 * and dismisses the dialog, and it does nothing for any other key.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellebex.mobile.ui.plus.SelectFunctionDialog;
import com.wellebex.mobile.util.AppConfig;

class BackKeyDismissListener implements android.content.DialogInterface.OnKeyListener { final HSMLPanel panel; 
private final SelectFunctionDialog dialog;
	 BackKeyDismissListener(HSMLPanel panel, SelectFunctionDialog dialog) {
		 super();
		this.panel = panel;
		this.dialog = dialog;
		}

	 @Override
	 public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
                // Full-screen is cleared before dismissing. This runs for both press and release
                // events.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                      AppConfig.fullScreen = false;
                      this.dialog.dismiss();
                }
		// Returning false leaves the event unconsumed, so Android still passes it on to the
		// dialog's default key handling.
		return false;
	}
}
