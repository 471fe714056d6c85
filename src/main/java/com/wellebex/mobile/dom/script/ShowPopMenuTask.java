/*
 * Runnable that shows a popup menu anchored to the bottom of the screen.
 */
package com.wellebex.mobile.dom.script;

import android.app.AlertDialog;
import android.view.Gravity;

class ShowPopMenuTask implements Runnable {
    final ScriptExecutor executor;
    private final String title;
    private final Object[] menuItems;
    private final Object[] menuValues;

    ShowPopMenuTask(ScriptExecutor executor, String title, Object[] menuItems, Object[] menuValues) {
        this.executor = executor;
        this.title = title;
        this.menuItems = menuItems;
        this.menuValues = menuValues;
    }

    @Override
    public void run() {
        AlertDialog dialog = new AlertDialog.Builder(
                executor.rendererContext.getContext()).create();
        // The menu view gets zero spacing on every side, and the window gravity pins the dialog to
        // the bottom edge.
        dialog.setView(executor.createPopMenuView(dialog, title, menuItems, menuValues), 0, 0, 0, 0);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
