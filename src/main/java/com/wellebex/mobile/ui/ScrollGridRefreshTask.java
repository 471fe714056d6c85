/*
 * Runnable that reapplies the ScrollGrid's style, then invalidates the grid so it redraws with
 * that style.
 */
package com.wellebex.mobile.ui;

class ScrollGridRefreshTask implements Runnable {

    final ScrollGrid grid;

    ScrollGridRefreshTask(ScrollGrid listview) {
        this.grid = listview;
    }

    @Override
    public void run() {

        grid.applyStyle();

        grid.invalidate();
    }
}
