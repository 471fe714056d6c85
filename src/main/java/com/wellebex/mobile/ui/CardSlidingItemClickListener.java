/*
 * Runs the onclick script for a tapped row of a CardSliding list. The script text comes from the
 * child element one place after the row, or from the CardSliding's own element for the last row.
 * The script is always executed with the CardSliding's element as its context.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;

class CardSlidingItemClickListener implements AdapterView.OnItemClickListener {

	final CardSliding sliding;

	CardSlidingItemClickListener(CardSliding sliding) {

		this.sliding = sliding;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {

		Element child;
		String attr = null;
		// The last position has no child at position + 1, so it falls back to the host element's
		// onclick.
		if (position == sliding.childs.size() - 1) {
			attr = (sliding.elementHelper.getElement()).getAttribute("onclick");
		} else {
			// The child index is offset by one. With four childs, positions 0, 1 and 2 read childs
			// 1, 2 and 3, and position 3 takes the branch above.
			child = (Element) sliding.childs.get(position + 1);
			if (child != null)
				attr = child.getAttribute("onclick");
		}
		// A null or empty onclick runs nothing.
		if (attr != null && !"".equals(attr))
			((StyledDocument) (sliding.elementHelper.getElement()).ownerDocument).scriptExecutor.execute(sliding.elementHelper
					.getElement(), attr);
	}
}
