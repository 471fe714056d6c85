/*
 * Runnable that calls applyStyle on the given QuickLogin when it runs.
 */
package com.wellebex.mobile.ui;

class QuickLoginStyleTask implements Runnable {

    final QuickLogin quickLogin;

    QuickLoginStyleTask(QuickLogin tabcontrol) {
        this.quickLogin = tabcontrol;
    }

    @Override
    public void run() {

        quickLogin.applyStyle();
    }
}
