/*
 * Button handler for RestartPromptTask's dialog that does nothing, so pressing the button only
 * closes the dialog.
 */
package com.wellebex.mobile.dom.script;

class EmptyClickListener implements android.content.DialogInterface.OnClickListener {
  
  final com.wellebex.mobile.dom.script.RestartPromptTask parent;
  
  EmptyClickListener(com.wellebex.mobile.dom.script.RestartPromptTask parent) {
    this.parent = parent;
  }

  public void onClick(android.content.DialogInterface dialogInterface, int i) {
    
  }
}
