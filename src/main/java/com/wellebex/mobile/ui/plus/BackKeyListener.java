/*
 * Back-key policy for LoadingDialog that lets the user leave a load only while the network client
 * is enabled.
 */
package com.wellebex.mobile.ui.plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.net.NetClient;

class BackKeyListener implements DialogInterface.OnKeyListener {
  BackKeyListener(final LoadingDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // With NetClient.enabled, back clears RendererContext.pendingLoad and returns false, so the
    // dialog's own back handling still runs. Otherwise it returns true, which consumes the key and
    // keeps the dialog open.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (NetClient.enabled) {
        RendererContext.pendingLoad = false;
      } else {
        return true;
      }
    }
    return false;
  } 
  
  final LoadingDialog dialog;
}
