/*
 * Space-separated selector whose segments are recorded last-first into names and kinds, adding 10
 * per class, 1 per universal and 100 per id.
 */
package com.wellebex.mobile.css;

import com.wellebex.mobile.util.StringResolver;

public class CompoundSelector extends Selector {

    public CompoundSelector(String name) {
        text = name;
        String nameSegments[] = StringResolver.splitString(name, ' ', false);
        // Only five slots exist, so earlier segments are dropped; '#m .a' gives names {a, m},
        // kinds {0, 1} and weight 110.
        for (int i = nameSegments.length - 1, j = 0; i >= 0 && j < names.length; i--, j++) {
        	if (nameSegments[i].startsWith(".")) {
        		weight += 10;
        		names[j] = nameSegments[i].substring(1);
        		kinds[j] = 0;
        	} else if (nameSegments[i].startsWith("*")) {
        		weight += 1;
        		names[j] = nameSegments[i].substring(1);
        		kinds[j] = 2;
        	}  else if (nameSegments[i].startsWith("#")) {
        		weight += 100;
        		names[j] = nameSegments[i].substring(1);
				kinds[j] = 1;
			}
        }
    }
}
