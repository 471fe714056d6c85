/*
 * OK-button handler for AlertRunnable dialogs that only dismisses the dialog it is attached to.
 */
package com.wellebex.mobile.ui.plus;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
  DismissClickListener(final AlertRunnable alert) {
    this.alert = alert;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  } 
  
  final AlertRunnable alert;
}
