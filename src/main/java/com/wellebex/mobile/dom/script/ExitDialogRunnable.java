/*
 * Asks the user to confirm leaving the app with an OK/Cancel dialog under the prompt title. OK
 * goes to ExitConfirmListener, which ends the process, and Cancel goes to ExitCancelListener,
 * which does nothing.
 */
package com.wellebex.mobile.dom.script;

class ExitDialogRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  ExitDialogRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor) {
    this.executor = executor;
  }

  public void run() {
    android.app.AlertDialog.Builder imgsave = new android.app.AlertDialog.Builder(executor.rendererContext.getContext());
    imgsave.setTitle(com.gzbank.mbank.externalpk.R.string.alertPromptTitle);
    imgsave.setMessage(com.wellebex.mobile.util.StringResolver.getStringResource(com.gzbank.mbank.externalpk.R.string.exit));
    imgsave.setPositiveButton(com.gzbank.mbank.externalpk.R.string.btnOk, new ExitConfirmListener(this));
    imgsave.setNegativeButton(com.gzbank.mbank.externalpk.R.string.btnCancel, new ExitCancelListener(this));
    imgsave.create().show();
  }
}
