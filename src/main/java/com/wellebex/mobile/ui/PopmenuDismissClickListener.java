/*
 * Click handler that closes the Popmenu's dialog, and does nothing when that dialog field is null.
 */
package com.wellebex.mobile.ui;

import android.view.View;

class PopmenuDismissClickListener implements android.view.View.OnClickListener {

    final Popmenu popmenu;

    PopmenuDismissClickListener(Popmenu popmenu) {

        this.popmenu = popmenu;
    }

    @Override
    public void onClick(View arg0) {
        if (popmenu.dialog != null) {
            popmenu.dialog.dismiss();
        }
    }
}
