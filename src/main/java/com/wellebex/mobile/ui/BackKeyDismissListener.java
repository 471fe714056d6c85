package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellebex.mobile.ui.plus.SelectFunctionDialog;
import com.wellebex.mobile.util.AppConfig;

class BackKeyDismissListener implements android.content.DialogInterface.OnKeyListener { final HSMLPanel this$0; 
private final SelectFunctionDialog val$dialog;
	 BackKeyDismissListener(HSMLPanel hsmlpanel, SelectFunctionDialog selectfunctiondialog) {
		 super();
		this$0 = hsmlpanel;
		val$dialog = selectfunctiondialog;
		}

	 @Override
	 public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
                // Key code 4 is KEYCODE_BACK. Full-screen is cleared before dismissing. This runs
                // for both press and release events.
                if (i == 4)
                {
                      AppConfig.fullScreen = false;
                      this.val$dialog.dismiss();
                }
		// Returns false, so the key event is not reported as consumed.
		return false;
	}
}
