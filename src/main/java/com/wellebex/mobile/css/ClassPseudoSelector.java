/*
 * Class selector with a pseudo-class, weighted 10 like a plain class and printed as .name:pseudo.
 */
package com.wellebex.mobile.css;

public class ClassPseudoSelector extends NamedSelector {

    public ClassPseudoSelector(String name, String pseudo) {
        text = name;
        this.pseudo = pseudo;
        weight = 10;
    }

    @Override
    public String toSelector() {
        return '.' + text + ':' + pseudo;
    }

    public String pseudo;
}
