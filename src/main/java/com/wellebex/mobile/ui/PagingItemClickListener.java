/*
 * Item click handler for Paging. It runs the openAction script for the clicked position through
 * the owning document's scriptExecutor, with the Paging element as context.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.StyledDocument;

class PagingItemClickListener implements AdapterView.OnItemClickListener {
	final Paging		owner;

	PagingItemClickListener(Paging pageUI) {
		owner = pageUI;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position indexes imageEvent directly, so imageEvent needs an entry for every
		// item shown.
		String bitmapScript = owner.imageEvent.get(arg2).openAction;
		if (bitmapScript != null && bitmapScript.length() > 0) {
			StyledDocument doc = (StyledDocument) owner.element.ownerDocument;
			doc.scriptExecutor.execute(owner.element, bitmapScript);
		}
	}

}
