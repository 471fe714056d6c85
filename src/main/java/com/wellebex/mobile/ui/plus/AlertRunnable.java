/*
 * Runnable queued by AlertHelper.postAlert that, on its handler's thread, shows a non-cancelable
 * alert whose OK button only dismisses it.
 */
package com.wellebex.mobile.ui.plus;

import android.app.AlertDialog;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.StringResolver;

class AlertRunnable implements Runnable {

  AlertRunnable(final int title, final String message) {
    this.title = title;
    this.message = message;
  }

  @Override
  public void run() {
    new AlertDialog.Builder(AppStarter.browser).setCancelable(false).setTitle(title).setMessage(message)
        .setPositiveButton(StringResolver.getStringResource(R.string.btnOk), new DismissClickListener(this)).create().show();
  }

  /**
   * A string resource id, passed to setTitle(int) rather than shown as text.
   */
  private final int title;
  private final String message;

}
