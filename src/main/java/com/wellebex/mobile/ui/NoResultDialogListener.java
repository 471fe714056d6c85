/*
 * OK listener for the search's no-result alert; it keeps the button listener that created it but
 * takes no action when clicked.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class NoResultDialogListener implements android.content.DialogInterface.OnClickListener { final GridSelectDialog.DialogButtonListener parentListener;
 NoResultDialogListener(GridSelectDialog.DialogButtonListener parentListener) { super(); this.parentListener = parentListener; }
 @Override
 public void onClick(DialogInterface dialog, int which) {}
}
