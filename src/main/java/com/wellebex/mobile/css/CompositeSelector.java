/*
 * Space-separated selector with a pseudo-class, weighted by summing its segments: 10 for a leading
 * dot, 11 for an inner dot, 100 for a leading '#', else 1.
 */
package com.wellebex.mobile.css;

import com.wellebex.mobile.util.StringResolver;

public class CompositeSelector extends NamedSelector {

    public CompositeSelector(String name, String pseudo) {
        text = name;
        this.pseudo = pseudo;
        String nameSegments[] = StringResolver.splitString(name, ' ', false);
        for (int i = 0; i < nameSegments.length; i++) {
        	// The checks run in this order, so '#a.b' scores 11, not 100, and 'div .a #b' sums to
        	// 1+10+100 = 111.
        	if (nameSegments[i].startsWith(".")) {
        		weight += 10;
        	} else if (nameSegments[i].indexOf(".") != -1) {
        		weight += 11;
        	} else if (nameSegments[i].startsWith("#")) {
        		weight += 100;
        	} else {
        		weight++;
        	}
        }
    }

    public String pseudo;
}
