/*
 * Runnable that reapplies the VScrollContainer's style and redraws both the container and, when
 * present, its inner content view.
 */
package com.wellebex.mobile.ui;

class VScrollContainerRefreshRunnable implements Runnable {

    VScrollContainerRefreshRunnable(VScrollContainer vContainer) {
        this.container = vContainer;
    }

    final VScrollContainer container;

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
