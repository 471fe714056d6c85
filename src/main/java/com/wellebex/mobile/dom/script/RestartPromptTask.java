/*
 * Runnable that shows a restart prompt which cannot be cancelled by back or outside taps, so the
 * user must press OK, handled by ClearGuideClickListener, or the negative button.
 */
package com.wellebex.mobile.dom.script;

import android.app.AlertDialog;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.StringResolver;

class RestartPromptTask implements Runnable {
    final ScriptExecutor executor;

    RestartPromptTask(ScriptExecutor executor) {
        this.executor = executor;
    }

    public void run() {
        final AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                executor.rendererContext.getContext());
        builder.setCancelable(false);
        builder.setTitle(R.string.alertPromptTitle);
        builder.setMessage(StringResolver.getStringResource(R.string.restart));
        builder.setPositiveButton(R.string.btnOk, new ClearGuideClickListener(RestartPromptTask.this));
        // This label is a literal string, not a string resource like the other texts.
        builder.setNegativeButton("取消", new EmptyClickListener(RestartPromptTask.this));
        builder.create().show();
    }
}
