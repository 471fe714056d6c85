/*
 * Base for named selectors; by default prints a dot plus the index, such as '.3'.
 */
package com.wellebex.mobile.css;

public class NamedSelector extends Selector {

    public NamedSelector() {
    }
    
    public String toSelector() {
        return "." + index;
    }
}
