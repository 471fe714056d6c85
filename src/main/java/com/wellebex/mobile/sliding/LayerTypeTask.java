/*
 * A Runnable that applies one layer type to the menu's content view and its primary menu view, and
 * also to its secondary menu view when one exists.
 */
package com.wellebex.mobile.sliding;

import android.util.Log;
import android.view.View;

/**
 * Applies the given layer type to the content and the menus.
 */

class LayerTypeTask implements Runnable {
    final SlidingMenu menu;
    private final int layerType;

    LayerTypeTask(SlidingMenu menu, int layerType) {
        this.menu = menu;
        this.layerType = layerType;
    }

    @Override
    public void run() {
        Log.v(SlidingMenu.TAG, "changing layerType. hardware? "
                + (layerType == View.LAYER_TYPE_HARDWARE));
        menu.getContent().setLayerType(layerType, null);
        menu.getMenu().setLayerType(layerType, null);
        // The secondary menu is optional, so it is skipped when null.
        if (menu.getSecondaryMenu() != null)
            menu.getSecondaryMenu().setLayerType(layerType, null);
    }
}
