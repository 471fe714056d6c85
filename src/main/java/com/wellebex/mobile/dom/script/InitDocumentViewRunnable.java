/*
 * Defers panel.initDocumentView(element, mode) into a Runnable so the caller can run the panel's
 * view setup on the thread it chooses; mode is passed through unchanged.
 */
package com.wellebex.mobile.dom.script;

class InitDocumentViewRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final com.wellebex.mobile.dom.Element element;
  
  private final com.wellebex.mobile.ui.HSMLPanel panel;
  
  private final int mode;
  
  InitDocumentViewRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, com.wellebex.mobile.ui.HSMLPanel panel, com.wellebex.mobile.dom.Element element, int mode) {
    this.executor = executor;
    this.panel = panel;
    this.element = element;
    this.mode = mode;
  }

  public void run() {
    panel.initDocumentView(element, mode);
  }
}
