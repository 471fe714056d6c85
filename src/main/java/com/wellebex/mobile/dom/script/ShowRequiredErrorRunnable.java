/*
 * Wraps one call to executor.showRequiredErrInfo for a single element in a Runnable, so the caller
 * can choose the thread that shows the error.
 */
package com.wellebex.mobile.dom.script;

class ShowRequiredErrorRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final com.wellebex.mobile.dom.Element element;
  
  ShowRequiredErrorRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, com.wellebex.mobile.dom.Element element) {
    this.executor = executor;
    this.element = element;
  }

  public void run() {
    executor.showRequiredErrInfo(element);
  }
}
