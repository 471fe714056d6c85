/*
 * Runnable that reapplies the Select's style, then invalidates the Select so it redraws.
 */
package com.wellebex.mobile.ui;

class SelectRefreshTask implements Runnable {

    final Select select;

    SelectRefreshTask(Select select) {
        this.select = select;
    }

    @Override
    public void run() {
        select.applyStyle();
        select.invalidate();
    }
}
