/*
 * Pseudo-class selector weighted 100, like an id, keeping its name in both name and text and
 * printing .name:pseudo.
 */
package com.wellebex.mobile.css;

public class PseudoPairSelector extends NamedSelector {

    public PseudoPairSelector(String name, String pseudo) {
        this.name = name;
        text = this.name;
        this.pseudo = pseudo;
        weight = 100;
    }

    @Override
    public String toSelector() {
        return '.' + name + ':' + pseudo;
    }

    public String name;
    public String pseudo;
}
