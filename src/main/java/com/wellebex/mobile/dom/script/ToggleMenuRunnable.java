/*
 * Toggles the browser's sliding menu open or closed when run, so the caller can choose the thread
 * on which the menu view changes.
 */
package com.wellebex.mobile.dom.script;

class ToggleMenuRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final com.wellebex.mobile.hsbrowser.HSBrowser browser;
  
  ToggleMenuRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, com.wellebex.mobile.hsbrowser.HSBrowser browser) {
    this.executor = executor;
    this.browser = browser;
  }

  public void run() {
    browser.getSlidingMenu().toggle();
  }
}
