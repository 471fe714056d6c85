/*
 * Builds and shows a confirmation dialog before dialing: the message is a localized prompt with
 * the number on the next line. OK passes the number to CallPhoneListener, which places the call,
 * and Cancel goes to CallCancelListener, which does nothing.
 */
package com.wellebex.mobile.dom.script;

class CallPhoneDialogRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final java.lang.String number;
  
  CallPhoneDialogRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, java.lang.String number) {
    this.executor = executor;
    this.number = number;
  }

  public void run() {
    
    android.app.AlertDialog.Builder imgsave = new android.app.AlertDialog.Builder(executor.rendererContext.getContext());
    imgsave.setTitle(com.gzbank.mbank.externalpk.R.string.alertPromptTitle);
    // Example: for number 12345 the message is the prompt text, a newline, then 12345.
    imgsave.setMessage(com.wellebex.mobile.util.StringResolver.getStringResource(com.gzbank.mbank.externalpk.R.string.telmess)+"\n"+number);
    imgsave.setPositiveButton(com.gzbank.mbank.externalpk.R.string.btnOk, new CallPhoneListener(this, number));
    imgsave.setNegativeButton(com.gzbank.mbank.externalpk.R.string.btnCancel, new CallCancelListener(this));
    imgsave.create().show();
  }
}
