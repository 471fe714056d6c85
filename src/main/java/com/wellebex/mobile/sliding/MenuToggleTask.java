/*
 * A Runnable that switches the owning activity's sliding menu to the primary menu, the secondary
 * menu or the content, without animation, chosen by the two constructor flags.
 */
package com.wellebex.mobile.sliding;

/**
 * Shows the menu, the secondary menu or the content without animation.
 */
class MenuToggleTask implements Runnable {
    final SlidingActivity owner;
    private final boolean showMenu;
    private final boolean secondary;

    MenuToggleTask(SlidingActivity owner, boolean showMenu, boolean secondary) {
        this.owner = owner;
        this.showMenu = showMenu;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        // When showMenu is false the secondary flag is ignored and the content is shown.
        if (showMenu) {
            if (secondary) {
                owner.menu.showSecondaryMenu(false);
            } else {
                owner.menu.showMenu(false);
            }
        } else
            owner.menu.showContent(false);
    }
}
