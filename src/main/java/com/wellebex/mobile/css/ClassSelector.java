/*
 * Class selector of weight 10 that prints its name after a dot.
 */
package com.wellebex.mobile.css;

public class ClassSelector extends Selector {

    public ClassSelector(String name) {
        text = name;
        weight = 10;
    }

    public String toSelector() {
        return '.' + text;
    }
}
