/*
 * Pseudo-class selector weighted 1, as low as the universal selector; it prints as .name:pseudo.
 */
package com.wellebex.mobile.css;

public class PseudoSelector extends NamedSelector {

    public PseudoSelector(String name, String pseudo) {
        text = name;
        this.pseudo = pseudo;
        weight = 1;
    }
    
    @Override
    public String toSelector() {
        return '.' + text + ':' + pseudo;    
    }

    public String pseudo;
}
