/*
 * Runnable with the same effect as InitDocumentViewTask: it calls initDocumentView on the panel
 * with the body element and the fixed value 9999.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.HSMLPanel;

class ReinitDocumentViewTask implements Runnable {
    final ScriptExecutor executor;
    private final HSMLPanel hsmlPanel;
    private final Element BodyElement;

    ReinitDocumentViewTask(ScriptExecutor executor, HSMLPanel hsmlPanel, Element BodyElement) {
        this.executor = executor;
        this.hsmlPanel = hsmlPanel;
        this.BodyElement = BodyElement;
    }

    @Override
    public void run() {
        hsmlPanel.initDocumentView(BodyElement, 9999);
    }
}
