/*
 * Shows modal, non-cancelable alert dialogs on the AppStarter.browser context. showErrorDialog
 * builds an error alert whose OK button and back key clear the given input. postAlert queues an
 * AlertRunnable on a Handler, so the dialog is built on that handler's thread.
 */
package com.wellebex.mobile.ui.plus;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.StringResolver;

public class AlertHelper {

  public static void showErrorDialog(final Element scope, String message,final View view) {
    // A null scope shows nothing at all, so the message is dropped.
    if(scope!=null)
    new AlertDialog.Builder(AppStarter.browser).setCancelable(false).setTitle(StringResolver.getStringResource(R.string.alertErrorTitle)).setMessage(message)
        .setPositiveButton(StringResolver.getStringResource(R.string.btnOk), new ClearInputClickListener(scope, view)).setOnKeyListener(new ClearInputKeyListener(scope, view)).create().show();
  } 
  
  public static void postAlert(final int title, final String message, final Handler handler) {
    handler.post(new AlertRunnable(title, message));
  } 
  
}
