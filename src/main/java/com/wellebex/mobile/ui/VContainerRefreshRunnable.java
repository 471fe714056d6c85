/*
 * Runnable that reapplies the VContainer's style and redraws the container and, when present, its
 * inner content view.
 */
package com.wellebex.mobile.ui;

class VContainerRefreshRunnable implements Runnable {

    VContainerRefreshRunnable(VContainer vContainer) {
        this.container = vContainer;
    }

    final VContainer container;

    @Override
    public void run() {
        container.applyStyle();
        container.invalidate();
        // contentView may be null, so it is only invalidated when set.
        if (container.contentView != null) {
            container.contentView.invalidate();
        }
    }

}
