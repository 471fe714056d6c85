/*
 * Listener with the same page logic as ScrollMenuItemSelectListener: it stores the selected page
 * in menu.select and the nowselect attribute. It also hides the left arrow on page 0 and, when
 * items exist, the right arrow on the last page.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.View;
import android.widget.AdapterView;

class ScrollMenuSelectListener implements
		AdapterView.OnItemSelectedListener {

	final ScrollMenu menu;
	ScrollMenuSelectListener(ScrollMenu menu) {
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
			// 8 items give exactly 2 pages, so position 1 is the last page and hides the right
			// arrow.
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
