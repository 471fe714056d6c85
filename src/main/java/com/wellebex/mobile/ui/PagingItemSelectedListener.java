/*
 * Selection handler for Paging. For each newly selected position, it updates the count, recolors
 * the bottom-bar indicators and runs that position's changeAction script. It records the position
 * in nowSelected last.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.StyledDocument;

class PagingItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final Paging		owner;

	PagingItemSelectedListener(Paging pageUI) {
		owner = pageUI;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		owner.setCount();
		if (owner.bottomBar == null) {
		} else {
			// Indicators are looked up by Integer tags from 0 to size-1. For example, with three
			// images and position 1, tags 0 and 2 turn grey and tag 1 turns white. A tag with no
			// matching view is skipped.
			for (int i = 0; i < owner.imageResources.size(); i++) {
				View findViewWithTag = owner.bottomBar.findViewWithTag(i);
				if (findViewWithTag != null) {
					if (i == position) {
						findViewWithTag.setBackgroundResource(R.drawable.white);
					} else {
						findViewWithTag.setBackgroundResource(R.drawable.grey);
					}
				}
			}
		}

		// An empty or null changeAction runs no script.
		String bitmapScript = owner.imageEvent.get(position).changeAction;
		if (bitmapScript != null && bitmapScript.length() > 0) {
			StyledDocument doc = (StyledDocument) owner.element.ownerDocument;
			doc.scriptExecutor.execute(owner.element, bitmapScript);
		}
		// Because this is set after the script, a script running during this call still sees the
		// previous selection in nowSelected.
		owner.nowSelected = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
