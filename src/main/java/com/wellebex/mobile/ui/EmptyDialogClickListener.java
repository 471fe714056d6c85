/*
 * Dialog button handler with an empty body, so clicking only lets the alert's default dismissal
 * close it.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
  final DestinationSelectDialog.DialogButtonClickListener clickListener;

  EmptyDialogClickListener(DestinationSelectDialog.DialogButtonClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
