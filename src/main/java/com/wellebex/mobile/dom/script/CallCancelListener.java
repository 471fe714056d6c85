/*
 * Cancel handler for the call-phone dialog; it does nothing, so pressing the button only closes
 * the dialog and no call starts.
 */
package com.wellebex.mobile.dom.script;

class CallCancelListener implements android.content.DialogInterface.OnClickListener {
  
  final com.wellebex.mobile.dom.script.CallPhoneDialogRunnable outer;
  
  CallCancelListener(com.wellebex.mobile.dom.script.CallPhoneDialogRunnable outer) {
    this.outer = outer;
  }

  public void onClick(android.content.DialogInterface dialog, int which) {
    
  }
}
