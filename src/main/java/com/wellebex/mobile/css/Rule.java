/*
 * Wraps one Declarations block; the field starts null until code assigns it.
 */
package com.wellebex.mobile.css;

public class Rule {

    public Rule() {
        declarations = null;
    }

    public Declarations declarations;
}
