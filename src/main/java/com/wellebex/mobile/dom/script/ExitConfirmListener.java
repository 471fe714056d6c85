/*
 * Ends the app once exit is confirmed. If an HTTP client exists it saves its state and stops, then
 * the protect service stops and full screen is cleared. Last of all the process is killed and the
 * JVM exits.
 */
package com.wellebex.mobile.dom.script;

class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
  
  final com.wellebex.mobile.dom.script.ExitDialogRunnable outer;
  
  ExitConfirmListener(com.wellebex.mobile.dom.script.ExitDialogRunnable outer) {
    this.outer = outer;
  }

  public void onClick(android.content.DialogInterface dialog, int which) {
    if (outer.executor.rendererContext.getHttpClient() != null) {
      outer.executor.rendererContext.getHttpClient().saveState(); outer.executor.rendererContext.getHttpClient().stop();
    }
    
    if (outer.executor.rendererContext != null) {
      outer.executor.rendererContext.stopProtectService();  
    }
    
    com.wellebex.mobile.util.AppConfig.fullScreen = false;  
    android.os.Process.killProcess(android.os.Process.myPid());
    java.lang.System.exit(0);
  }
}
