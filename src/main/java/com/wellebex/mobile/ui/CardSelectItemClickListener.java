/*
 * Click listener that looks up the clicked card's element by position and runs its onclick
 * attribute. The script runs through the owning StyledDocument's scriptExecutor, with the select's
 * element passed first.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;

class CardSelectItemClickListener implements AdapterView.OnItemClickListener {
	final CardSelect select;
	CardSelectItemClickListener(CardSelect select) {
		this.select = select;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Element target = (Element)select.childs.get(position);
		// A null entry in childs means the click runs no script.
		if(target != null){
			((StyledDocument)select.element.ownerDocument).scriptExecutor.execute(
					select.element, target.getAttribute("onclick"));
		}
	}

}
