/*
 * Calls quitToLogin on the stored view after casting it to guangzhourightmenu; a view of any other
 * type throws ClassCastException when this runs.
 */
package com.wellebex.mobile.dom.script;

class QuitToLoginRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final android.view.View view;
  
  QuitToLoginRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, android.view.View view) {
    this.executor = executor;
    this.view = view;
  }

  public void run() {
    ((com.wellebex.mobile.ui.menu.guangzhourightmenu)view).quitToLogin();
  }
}
