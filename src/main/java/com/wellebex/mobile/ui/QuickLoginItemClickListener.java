/*
 * Forwards the clicked position in a QuickLogin icon list to the HeadIconAdapter's
 * updateSelection; the clicked view and the row id are ignored.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

class QuickLoginItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    private final QuickLogin.HeadIconAdapter adapter;

    final QuickLogin quickLogin;

    QuickLoginItemClickListener(QuickLogin quickLogin,
            QuickLogin.HeadIconAdapter headIconAdapter) {
        this.quickLogin = quickLogin;
        this.adapter = headIconAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

        adapter.updateSelection(pos);
    }
}
