/*
 * Runnable that reapplies a SlideScrollView's element style and then redraws it.
 */
package com.wellebex.mobile.ui.slidepage;

class ApplyStyleTask implements Runnable {

    final SlideScrollView view;

    ApplyStyleTask(SlideScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.applyStyle();
        view.invalidate();
    }
}
