/*
 * OK listener for the notice shown when a static function is tapped in the selection dialog;
 * clicking it takes no further action.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class StaticFunctionDialogListener implements android.content.DialogInterface.OnClickListener { final GridSelectDialog.StaticFunctionClickListener parentListener;
 StaticFunctionDialogListener(GridSelectDialog.StaticFunctionClickListener parentListener) { super(); this.parentListener = parentListener; }
 @Override
 public void onClick(DialogInterface dialog, int which) {}
}
