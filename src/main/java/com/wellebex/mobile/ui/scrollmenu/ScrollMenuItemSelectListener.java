/*
 * Page selection listener for ScrollMenu that records the selected page in menu.select and in the
 * element's nowselect attribute. It hides the left arrow on page 0 and, when items exist, the
 * right arrow on the last page.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.View;
import android.widget.AdapterView;

class ScrollMenuItemSelectListener implements
		AdapterView.OnItemSelectedListener {

	final ScrollMenu menu;
	
	ScrollMenuItemSelectListener(ScrollMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		menu.select = position;
		if(menu.element != null){
			menu.element.setAttribute("nowselect", String.valueOf(menu.select));
		}
		
		if (position == 0) {
			menu.leftControl.setVisibility(View.INVISIBLE);
		} else {
			menu.leftControl.setVisibility(View.VISIBLE);
		}
		if (menu.paramElements != null) {
			// Page count rounds up per four items: 10 items give 3 pages, so position 2 hides the
			// right arrow; with no items every position hides it.
			int maxPage = (menu.paramElements.size() % 4 == 0) ? menu.paramElements.size() / 4
					: menu.paramElements.size() / 4 + 1;
			if (position >= maxPage - 1) {
				menu.rightControl.setVisibility(View.INVISIBLE);
			} else {
				menu.rightControl.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
