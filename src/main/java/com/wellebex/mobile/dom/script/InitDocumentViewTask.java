/*
 * Runnable that builds an HSMLPanel's document view from a body element, calling initDocumentView
 * with that element and the fixed value 9999.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.HSMLPanel;

class InitDocumentViewTask implements Runnable {
    final ScriptExecutor executor;
    private final HSMLPanel hsmlPanel;
    private final Element BodyElement;

    InitDocumentViewTask(ScriptExecutor executor, HSMLPanel hsmlPanel, Element BodyElement) {
        this.executor = executor;
        this.hsmlPanel = hsmlPanel;
        this.BodyElement = BodyElement;
    }

    @Override
    public void run() {
        hsmlPanel.initDocumentView(BodyElement, 9999);
    }
}
