package com.wellebex.mobile.css;

/**
 * Base of all selectors. weight is the specificity that SpecificityComparator sorts on, in
 * ascending order.
 */
public abstract class Selector {

    public int index;
    /**
     * The selector type the CSS parser reported (0 class, 1 id, 2 universal, 3-5 those with a
     * pseudo-class, 6 compound, 7 compound with a pseudo-class).
     */
    public int type;
    /**
     * A string representation of the selectors.
     */
    public String text;
    /**
     * This selector's specificity.
     */
    public int weight = 0;
    /**
     * Names of the segments of a compound selector, last segment first.
     */
    public String names[] = new String[5];
    /**
     * Kind of each segment: 0 class, 1 id, 2 universal.
     */
    public int kinds[] = new int[5];
    /**
     * The rule associated with this selector.
     */
    public Rule rule;
}
