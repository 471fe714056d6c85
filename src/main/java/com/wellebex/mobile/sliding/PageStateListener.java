/*
 * Turns page-selection events from CustomViewAbove into calls on whichever of the menu's open,
 * close or secondary-open listeners matches the selected position.
 */
package com.wellebex.mobile.sliding;

class PageStateListener implements CustomViewAbove.OnPageChangeListener {
    final SlidingMenu menu;
    public static final int STATE_OPEN = 0;
    public static final int STATE_CLOSE = 1;
    public static final int STATE_SECONDARY_OPEN = 2;

    PageStateListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0, 1 and 2 map to open, close and secondary open; any other position, or a
        // null listener, produces no call.
        if (position == STATE_OPEN &&  menu.mOpenListener != null) {
            menu.mOpenListener.onOpen();
        } else if (position == STATE_CLOSE &&  menu.mCloseListener != null) {
            menu.mCloseListener.onClose();
        } else if (position == STATE_SECONDARY_OPEN && menu.mSecondaryOpenListener != null)
            menu.mSecondaryOpenListener.onOpen();
    }
}
