/*
 * Runnable that removes one element's view from a container element's view; nothing happens unless
 * the container's view is a ComponentContainer, and the removed view must be a Component.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.ComponentContainer;

class RemoveComponentTask implements Runnable {
    final ScriptExecutor executor;
    private final Element container;
    private final Element component;

    RemoveComponentTask(ScriptExecutor executor, Element container, Element component) {
        this.executor = executor;
        this.container = container;
        this.component = component;
    }

    @Override
    public void run() {
        if (container.getView() instanceof ComponentContainer) {
            ComponentContainer componentContainer = (ComponentContainer) container.getView();
            componentContainer.removeComponent((Component)component.getView());
        }
    }
}
