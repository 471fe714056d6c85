/*
 * Universal selector of weight 1, printed as '*' followed by its text.
 */
package com.wellebex.mobile.css;

public class UniversalSelector extends Selector {

    public UniversalSelector(String name) {
        text = name;
        weight = 1;
    }
    
    public String toSelector() {
        return '*' + text;
    }
}
