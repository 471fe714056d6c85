/*
 * Runnable that reapplies the ShakeMoneyView's style, then invalidates the view so it redraws.
 */
package com.wellebex.mobile.ui;

class ShakeMoneyViewRefreshTask implements Runnable {

    final ShakeMoneyView view;

    ShakeMoneyViewRefreshTask(ShakeMoneyView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.applyStyle();
        view.invalidate();
    }
}
