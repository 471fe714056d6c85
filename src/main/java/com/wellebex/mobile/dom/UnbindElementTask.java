/*
 * Runnable that calls unbindElement on an element's view, which must be a Component when it runs.
 */
package com.wellebex.mobile.dom;

import com.wellebex.mobile.ui.Component;

class UnbindElementTask implements Runnable {
    final Element element;

    UnbindElementTask(Element element) {
        this.element = element;
    }

    @Override
    public void run() {
        ((Component) element.view).unbindElement();
    }
}
