/*
 * Creates each concrete selector kind from name and pseudo strings, one method per kind, so
 * callers need not know the constructors. Weights are fixed by each constructor: universal and
 * pseudo 1, class and class-pseudo 10, id and pseudo-pair 100, while compound and composite sum
 * per segment.
 */
package com.wellebex.mobile.css;

public class SelectorFactory {

    public UniversalSelector createUniversal(String name) {
        return new UniversalSelector(name);
    }

    public ClassPseudoSelector createClassPseudo(String name, String pseudo) {
        return new ClassPseudoSelector(name, pseudo);
    }

    public ClassSelector createClass(String name) {
        return new ClassSelector(name);
    }

    public PseudoPairSelector createPseudoPair(String name, String pseudo) {
        return new PseudoPairSelector(name, pseudo);
    }

    public IdSelector createId(String name) {
        return new IdSelector(name);
    }

    public PseudoSelector createPseudo(String name, String pseudo) {
    	return new PseudoSelector(name, pseudo);
    }

    public CompoundSelector createCompound(String name) {
    	return new CompoundSelector(name);
    }

    public CompositeSelector createComposite(String name, String pseudo) {
    	return new CompositeSelector(name, pseudo);
    }

}
