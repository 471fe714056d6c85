/*
 * Runnable that shows the QR-generation error string as a short toast, for callers that hit the
 * failure outside GenQrCodeTask.
 */
package com.wellebex.mobile.dom.script;

import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;

class GenQrErrorToast implements Runnable {
    final ScriptExecutor executor;

    GenQrErrorToast(ScriptExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        Toast.makeText(executor.rendererContext.getContext(),
                R.string.genqrerror, Toast.LENGTH_SHORT).show();
    }
}
