/*
 * Runs the confirm dialog's cancel script through the executor, against the executor's current
 * source element, when the negative button is pressed.
 */
package com.wellebex.mobile.dom.script;

class ConfirmCancelListener implements android.content.DialogInterface.OnClickListener {
  
  final com.wellebex.mobile.dom.script.ConfirmDialogRunnable outer;
  
  private final java.lang.String script;
  
  ConfirmCancelListener(com.wellebex.mobile.dom.script.ConfirmDialogRunnable outer, java.lang.String script) {
    this.outer = outer;
    this.script = script;
  }

  public void onClick(android.content.DialogInterface dialog, int which) {
    outer.executor.execute(outer.executor.sourceElement, script);
  }
}
