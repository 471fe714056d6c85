/*
 * Reapplies the form's style, then invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

class FormRefreshRunnable implements Runnable {
  final Form form;

  FormRefreshRunnable (Form form) {
    this.form = form;
  }

  @Override
  public void run () {
    form.applyStyle();
    form.invalidate();
  }
}
