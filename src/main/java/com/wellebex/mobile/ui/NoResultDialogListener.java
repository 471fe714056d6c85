package com.wellebex.mobile.ui;

import android.content.DialogInterface;

/**
 * The OK button of the no-results alert only closes that alert. The list stays unchanged.
 */
class NoResultDialogListener implements android.content.DialogInterface.OnClickListener { final GridSelectDialog.DialogButtonListener this$1;
 NoResultDialogListener(GridSelectDialog.DialogButtonListener dialogbuttonlistener) { super(); this$1 = dialogbuttonlistener; }
 @Override
 public void onClick(DialogInterface dialoginterface, int i) {}
}
