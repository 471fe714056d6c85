/*
 * Runnable that removes every child component from an element's view when that view is a
 * ComponentContainer; any other view is left untouched.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.ComponentContainer;
import com.wellebex.mobile.ui.VScrollContainer;

class ClearComponentsTask implements Runnable {
    final ScriptExecutor executor;
    private final Element element;

    ClearComponentsTask(ScriptExecutor executor, Element element) {
        this.executor = executor;
        this.element = element;
    }

    @Override
    public void run() {
        if (element.getView() instanceof ComponentContainer) {
            ComponentContainer componentContainer = (ComponentContainer) element.getView();
            componentContainer.removeAllComponent();
            // A vertical scroll container is also scrolled back to its origin, so the emptied
            // container keeps no old offset.
            if (componentContainer instanceof VScrollContainer) {
                ((VScrollContainer) componentContainer).scrollTo(0, 0);
            }
        }
    }
}
