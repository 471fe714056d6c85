/*
 * Selection listener for the card Gallery. It stores the position in initPos and copies the chosen
 * option's value attribute onto the select's element, using an empty string when the attribute is
 * missing. From the second selection event on, it runs the option's onchange script through the
 * document's scriptExecutor.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;

class CardSelectItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final CardSelect select;

	CardSelectItemSelectedListener(CardSelect select) {
		this.select = select;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		Element option = (Element)select.childs.get(position);

		select.initPos = position ;
		if(option != null){
			String value = option.getAttribute("value");
			if(value == null) {
				value = "";
			}
			select.element.setAttribute("value", value);
			// The first event only sets nofirst, so no onchange script runs for it.
			if(select.nofirst){
				((StyledDocument)select.element.ownerDocument).scriptExecutor.execute(select.element, option.getAttribute("onchange"));
			}else {
				select.nofirst = true;
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
