/*
 * Calls showSecondaryMenu on the given SlidingMenu when run, so the caller chooses the thread on
 * which the menu view changes.
 */
package com.wellebex.mobile.dom.script;

class ShowSecondaryMenuRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final com.wellebex.mobile.sliding.SlidingMenu menu;
  
  ShowSecondaryMenuRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, com.wellebex.mobile.sliding.SlidingMenu menu) {
    this.executor = executor;
    this.menu = menu;
  }

  public void run() {
    menu.showSecondaryMenu();
  }
}
