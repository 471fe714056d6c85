/*
 * Shows a short toast with the calendar-start error string on the executor's renderer context,
 * packaged as a Runnable so the caller chooses the thread that shows it.
 */
package com.wellebex.mobile.dom.script;

class CalendarErrorToastRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  CalendarErrorToastRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor) {
    this.executor = executor;
  }

  public void run() {
    android.widget.Toast.makeText(executor.rendererContext.getContext(), com.gzbank.mbank.externalpk.R.string.startCalendarerror, android.widget.Toast.LENGTH_SHORT).show();
  }
}
