/*
 * Key handler for AlertHelper's error dialog that makes back clear and refocus the bound input,
 * the same as the OK button.
 */
package com.wellebex.mobile.ui.plus;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.wellebex.mobile.dom.Element;

class ClearInputKeyListener implements DialogInterface.OnKeyListener {
  ClearInputKeyListener(final Element element, final View view) {
    this.element = element;
    this.view = view;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK && element != null && view != null && view instanceof EditText) {
      EditText editText = (EditText) view;

      element.setAttribute("value", "");
      editText.setText("");
      editText.requestFocus();
      editText.requestFocusFromTouch();

      dialog.dismiss();
    }

    // Returning true for every key means the dialog never handles keys itself. Back closes it only
    // through the dismiss above, and only when an EditText is bound.
    return true;
  }

  private final Element element;
  private final View view;
}
