/*
 * Id selector weighted 100; idName and text both hold the name, printed after '#'.
 */
package com.wellebex.mobile.css;

public class IdSelector extends Selector {

    public IdSelector(String name) {
        text = name;
        idName = name;
        weight = 100;
    }
    
    public String toSelector() {
        return '#' + idName;
    }
    
    public String idName;
}
