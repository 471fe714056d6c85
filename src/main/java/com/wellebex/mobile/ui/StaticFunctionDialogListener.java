package com.wellebex.mobile.ui;

import android.content.DialogInterface;

/**
 * The OK button of the static-function alert only closes it. Selections stay unchanged.
 */
class StaticFunctionDialogListener implements android.content.DialogInterface.OnClickListener { final GridSelectDialog.StaticFunctionClickListener this$1;
 StaticFunctionDialogListener(GridSelectDialog.StaticFunctionClickListener staticlistener) { super(); this$1 = staticlistener; }
 @Override
 public void onClick(DialogInterface dialoginterface, int i) {}
}
