/*
 * Handles taps on grid cells through the GridItemHolder that the adapter stored in each cell's
 * tag. A leaf element runs its onclick script through the script executor of the grid's owning
 * document, while an element with children opens a ScrollMenuDialog built from it.
 */
package com.wellebex.mobile.ui.springgrid;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.ui.scrollmenu.ScrollMenuDialog;

/**
 * 菜单点击Listener.
 */
class SpringGridItemClickListener implements AdapterView.OnItemClickListener {

	final SpringGrid grid;
	
	SpringGridItemClickListener(SpringGrid grid) {
		this.grid = grid;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Object obj = arg1.getTag();
		if (obj != null) {
			SpringGrid.GridItemHolder viewHolder = (SpringGrid.GridItemHolder) obj;
			Element node = viewHolder.element;

			// An element without child nodes is a leaf action; any children make it a submenu.
			if (node.getChildNodes().size() == 0) {
				String event = node.getAttribute("onclick");
				if (event != null && event.length() > 0) {
					((StyledDocument) grid.element.ownerDocument).scriptExecutor.execute(grid.element, event);
				}
			} else {
				// While a submenu dialog is still showing, further taps do not open another one.
				if (grid.smd != null && grid.smd.isShowing())
					return;

				grid.smd = new ScrollMenuDialog(grid.getContext(), node, grid.element);// 弹出多级菜单
				grid.smd.show();
			}
		}
	}
}
