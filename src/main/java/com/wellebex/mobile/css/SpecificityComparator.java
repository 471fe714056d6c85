/*
 * Orders selectors by ascending weight, so sorting puts the most specific last; weights 100 and 10
 * compare as 90.
 */
package com.wellebex.mobile.css;

import java.util.Comparator;

class SpecificityComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareSpecificity((Selector)obj1, (Selector)obj2);
    }
    
    public int compareSpecificity(Selector lhs, Selector rhs) {
        return lhs.weight - rhs.weight;
    }
}
