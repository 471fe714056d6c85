/*
 * Forwards stored login values to changeToLogin on a view cast to guangzhourightmenu, packaged as
 * a Runnable so the caller picks the thread that touches the view.
 */
package com.wellebex.mobile.dom.script;

class ChangeToLoginRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final android.view.View view;
  
  private final java.lang.String userName;
  
  private final java.lang.String password;
  
  private final java.lang.String extra;
  
  private final java.lang.String code;
  
  private final java.lang.String phone;
  
  ChangeToLoginRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, android.view.View view, java.lang.String userName, java.lang.String password, java.lang.String code, java.lang.String phone, java.lang.String extra) {
    this.executor = executor;
    this.view = view;
    this.userName = userName;
    this.password = password;
    this.code = code;
    this.phone = phone;
    this.extra = extra;
  }

  /**
   * Arguments go out as userName, password, code, phone, extra, the same order the constructor
   * takes them; a view of any other type throws ClassCastException here.
   */
  public void run() {
    ((com.wellebex.mobile.ui.menu.guangzhourightmenu)view).changeToLogin(userName, password, code, phone, extra);
  }
}
