/*
 * Handles taps on rows of a one-step list view. It reads the tapped element's onclick script,
 * sends the root panel out to the left or right, and runs the script 400 ms later against the root
 * panel's content box.
 */
package com.wellebex.mobile.ui.menu;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.HsmlBox;

/**
 * 一页显示的ListView中Item单击监听器
 */
class ListViewItemClickListener implements AdapterView.OnItemClickListener {

	ListViewOneStep listView;

	ListViewItemClickListener(ListViewOneStep listView) {
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same elements list the adapter draws, so the row and the
		// element match.
		Element element = (Element) listView.elements.get(position);
		String script = element.getAttribute("onclick");
		if (script != null && script.length() > 0) {
			HsmlBox hsmlBox = element.ownerDocument.getRendererContext().rootPanel.contentView;
			// Without a content box bound to an element there is nothing to run the script
			// against, so the tap does nothing.
			if (hsmlBox != null && hsmlBox.getBoundElement() != null) {
				if(listView.getLeftMark()){
					element.ownerDocument.getRendererContext().rootPanel.gooutFromLeft();	
					listView.handler.postDelayed(new ListItemLeftScriptRunnable(hsmlBox, script), 400L);
				}else{
					element.ownerDocument.getRendererContext().rootPanel.gooutFromRight();
					listView.handler.postDelayed(new ListItemRightScriptRunnable(hsmlBox, script), 400L);
				}
			}
		}
	}
}
