/*
 * Shows a confirm dialog with the given message. OK runs okScript through ConfirmOkListener and
 * Cancel runs cancelScript through ConfirmCancelListener, both on the same executor and its
 * current source element.
 */
package com.wellebex.mobile.dom.script;

class ConfirmDialogRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final java.lang.String okScript;
  
  private final java.lang.String cancelScript;
  
  private final java.lang.String message;
  
  ConfirmDialogRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, java.lang.String message, java.lang.String okScript, java.lang.String cancelScript) {
    this.executor = executor;
    this.message = message;
    this.okScript = okScript;
    this.cancelScript = cancelScript;
  }

  public void run() {
    android.app.AlertDialog.Builder imgsave = new android.app.AlertDialog.Builder(executor.rendererContext.getContext());
    imgsave.setTitle(com.gzbank.mbank.externalpk.R.string.alertPromptTitle);
    imgsave.setMessage(message);
    // With cancelable off, Back and taps outside do not close it, so it only closes through a
    // button, and each button runs its script.
    imgsave.setCancelable(false);
    imgsave.setPositiveButton(com.gzbank.mbank.externalpk.R.string.btnOk, new ConfirmOkListener(this, okScript));
    imgsave.setNegativeButton(com.gzbank.mbank.externalpk.R.string.btnCancel, new ConfirmCancelListener(this, cancelScript));
    imgsave.create().show();
  }
}
