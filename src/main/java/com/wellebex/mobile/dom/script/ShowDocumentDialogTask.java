/*
 * Runnable that hides the loading indicator and then shows a DestinationSelectDialog for the
 * document; executor.sourceElement is read when run executes, not when the task is built.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.ui.DestinationSelectDialog;

class ShowDocumentDialogTask implements Runnable {
    final ScriptExecutor executor;
    private final Document document;

    ShowDocumentDialogTask(ScriptExecutor executor, Document document) {
        this.executor = executor;
        this.document = document;
    }

    @Override
    public void run() {
        executor.rendererContext.hideLoading();
        DestinationSelectDialog destinationSelectDialog = new DestinationSelectDialog(
                executor.rendererContext.getContext(),
                document,
                executor.sourceElement);
        destinationSelectDialog.show();
    }
}
