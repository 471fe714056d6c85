/*
 * OK-button handler for AlertHelper's error dialog. When it is bound to an EditText, it empties
 * both the element's value attribute and the field, then refocuses the field and dismisses the
 * dialog.
 */
package com.wellebex.mobile.ui.plus;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.wellebex.mobile.dom.Element;

class ClearInputClickListener implements DialogInterface.OnClickListener {
  ClearInputClickListener(final Element element, final View view) {
    this.element = element;
    this.view = view;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    
    if (element != null && view != null && view instanceof EditText) {
      EditText editText = (EditText) view;
      // Clearing both keeps the DOM value and the on-screen text identical.
      element.setAttribute("value", "");
      editText.setText("");
      editText.requestFocus();
      editText.requestFocusFromTouch();

      dialog.dismiss();
    }
    
  } 
  
  private final Element element; 
  private final View view;
}
