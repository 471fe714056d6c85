package com.wellebex.mobile.ui;

import android.content.DialogInterface;

/**
 * The OK button of the no-results alert only closes that alert. The list stays unchanged.
 */
class NoResultDialogListener implements android.content.DialogInterface.OnClickListener { final DeskSelectDialog2.DialogButtonListener this$1;
 NoResultDialogListener(DeskSelectDialog2.DialogButtonListener dialogbuttonlistener) { super(); this$1 = dialogbuttonlistener; }
 @Override
 public void onClick(DialogInterface dialoginterface, int i) {}
}
