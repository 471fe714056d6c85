/*
 * Shows the unsupported-GPS string as a long toast on the executor's renderer context, packaged as
 * a Runnable for the caller to run on a UI-capable thread.
 */
package com.wellebex.mobile.dom.script;

class GpsUnsupportedToastRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  GpsUnsupportedToastRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor) {
    this.executor = executor;
  }

  public void run() {
    android.widget.Toast.makeText(executor.rendererContext.getContext(), com.gzbank.mbank.externalpk.R.string.unsupportgpspad, android.widget.Toast.LENGTH_LONG).show();
  }
}
