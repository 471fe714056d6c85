/*
 * Runnable that shows the same save-image error string as SaveImageErrorToast, as a short toast.
 */
package com.wellebex.mobile.dom.script;

import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;

class SaveImageFailedToast implements Runnable {
    final ScriptExecutor executor;

    SaveImageFailedToast(ScriptExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        Toast.makeText(executor.rendererContext.getContext(),
                R.string.saveimgerror, Toast.LENGTH_SHORT).show();
    }
}
