/*
 * Selection listener for the card sliding view. It maps the selected index to a card element and
 * copies that card's value onto the sliding's element. It then decides whether to run the card's
 * onchange script.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;

class CardSlidingItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final CardSliding sliding;

	CardSlidingItemSelectedListener(CardSliding sliding) {
		this.sliding = sliding;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
		sliding.initPos = index;
		// childs[0] is the card template, so index i maps to childs[i+1]. The last index has no
		// card and uses the sliding's own element.
		if(index+1 != sliding.childs.size()){
			sliding.cardElement = (Element)sliding.childs.get(index+1);
		}else {
			sliding.cardElement = sliding.elementHelper.getElement();
		}
		if(sliding.cardElement != null){
			String value = sliding.cardElement.getAttribute("value");
			if(value == null) {
				value = "";
			}
			sliding.elementHelper.getElement().setAttribute("value", value);
			// The first event only sets nofirst. Later events do nothing while isSliding is true.
			// Otherwise they record lastExeElement and run onchange only when hasexecuted is
			// false.
			if(sliding.nofirst){
				if(!sliding.isSliding){
					//尚未执行过时才执行脚本
					sliding.lastExeElement = sliding.cardElement;
					if(!sliding.hasexecuted) {
						((StyledDocument)sliding.elementHelper.getElement().ownerDocument).scriptExecutor.execute(sliding.elementHelper.getElement(), sliding.cardElement.getAttribute("onchange"));
					}	
				}		
			}else {
				sliding.nofirst = true;
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
