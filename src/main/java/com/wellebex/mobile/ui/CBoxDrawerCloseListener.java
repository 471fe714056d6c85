/*
 * When the CBox sliding drawer closes, switches the drawer handle's image to the drawable named
 * up, provided the handle exists.
 */
package com.wellebex.mobile.ui;

import com.gzbank.mbank.externalpk.R;

class CBoxDrawerCloseListener implements android.widget.SlidingDrawer.OnDrawerCloseListener {

    final CBox box;

    CBoxDrawerCloseListener(CBox box) {
        this.box = box;
    }

    @Override
    public void onDrawerClosed() {
        if (null != box.sDrawerHandler) {
            box.sDrawerHandler.setImageResource(R.drawable.up);
        }
    }
}
