/*
 * Runnable that opens the given share service's share panel; the renderer context's Context must
 * be an Activity, or the cast fails.
 */
package com.wellebex.mobile.dom.script;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

class ShareTask implements Runnable {
    final ScriptExecutor executor;
    private final UMSocialService shareService;

    ShareTask(ScriptExecutor executor, UMSocialService shareService) {
        this.executor = executor;
        this.shareService = shareService;
    }

    @Override
    public void run() {
        shareService.openShare((Activity)executor.rendererContext.getContext(), false);
    }
}
