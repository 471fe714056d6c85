/*
 * Gives focus to a view, in touch mode as well, and for an EditText puts the cursor after the last
 * character.
 */
package com.wellebex.mobile.dom.script;

import android.text.Selection;
import android.widget.EditText;

class FocusViewRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final android.view.View view;
  
  FocusViewRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, android.view.View view) {
    this.executor = executor;
    this.view = view;
  }

  public void run() {
    
    this.view.requestFocus();
    // requestFocusFromTouch also lets the view take focus while the device is in touch mode, where
    // requestFocus alone may not.
    this.view.requestFocusFromTouch();
    if (this.view instanceof EditText){
    	EditText edit  =(EditText) view;
    	if(edit.getText()!=null){
    		// Selecting an empty range at the text length places the cursor at the end; for "abc"
    		// that is offset 3.
    		Selection.setSelection(edit.getText(), edit.getText().length());
    	}
    }
  }
}
