/*
 * Click handler for a Popmenu entry: it runs the entry's script, if there is one, through the
 * script executor of the menu item's StyledDocument, with the menu item as context, then closes
 * the popup dialog.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.wellebex.mobile.dom.StyledDocument;

class PopmenuScriptClickListener implements android.view.View.OnClickListener {

    final Popmenu popmenu;

    private final String script;

    PopmenuScriptClickListener(Popmenu popmenu, String script) {
        this.popmenu = popmenu;

        this.script = script;
    }

    @Override
    public void onClick(View view) {

        if (script != null) {

            ((StyledDocument) popmenu.menuItem.ownerDocument).scriptExecutor
                    .execute(popmenu.menuItem, script);
        }

        popmenu.dialog.dismiss();
    }
}
