/*
 * Cancel handler for the exit dialog; it does nothing, so the dialog closes and the app keeps
 * running.
 */
package com.wellebex.mobile.dom.script;

class ExitCancelListener implements android.content.DialogInterface.OnClickListener {
  
  final com.wellebex.mobile.dom.script.ExitDialogRunnable outer;
  
  ExitCancelListener(com.wellebex.mobile.dom.script.ExitDialogRunnable outer) {
    this.outer = outer;
  }

  public void onClick(android.content.DialogInterface dialog, int which) {
    
  }
}
