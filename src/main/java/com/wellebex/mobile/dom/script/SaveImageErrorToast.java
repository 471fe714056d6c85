/*
 * Runnable that shows the save-image error string as a short toast in the executor's context.
 */
package com.wellebex.mobile.dom.script;

import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;

class SaveImageErrorToast implements Runnable {
    final ScriptExecutor executor;

    SaveImageErrorToast(ScriptExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        Toast.makeText(executor.rendererContext.getContext(),
                R.string.saveimgerror, Toast.LENGTH_SHORT).show();
    }
}
