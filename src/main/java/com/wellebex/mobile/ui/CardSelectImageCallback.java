/*
 * Network response handler for one card image. When data arrives, it decodes the bytes into a
 * bitmap and stores it at its position in the CardSelect's imageResources. It then posts an
 * adapter refresh to the select's handler.
 */
package com.wellebex.mobile.ui;

import android.graphics.BitmapFactory;

import com.wellebex.mobile.net.ResponseHandler;

class CardSelectImageCallback implements ResponseHandler {
	final CardSelect select;
	private final int position;

	CardSelectImageCallback(CardSelect select,int position) {
		this.select = select;
		this.position = position;
	}

	@Override
	public void onResult(Object response) {
	}

	@Override
	public void onData(byte[] responseData) {
		// Data is dropped when imageResources is null, and set needs the position to lie within
		// the list.
		if(select.imageResources != null) {
			select.imageResources.set(position, BitmapFactory.decodeByteArray(responseData, 0, responseData.length));
			select.handler.post(new CardSelectImageRefresh(this));
		}
	}

	/**
	 * Only onData acts; results, completion and errors are ignored.
	 */
	@Override
	public void onComplete(byte[] responseData) {
	}

	@Override
	public void onError(int error) {
	}
}
