/*
 * Runnable that calls notifyDataSetChanged on the QuickLogin HeadIconAdapter, so the attached list
 * redraws its items from the current data.
 */
package com.wellebex.mobile.ui;

class QuickLoginRefreshTask implements Runnable {

    final QuickLogin quickLogin;

    private final QuickLogin.HeadIconAdapter adapter;

    QuickLoginRefreshTask(QuickLogin quickLogin,
            QuickLogin.HeadIconAdapter headIconAdapter) {
        this.quickLogin = quickLogin;
        this.adapter = headIconAdapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
