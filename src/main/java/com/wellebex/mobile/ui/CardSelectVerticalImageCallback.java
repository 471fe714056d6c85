/*
 * Response handler for one image of a CardSelectVertical. onData decodes the bytes into a bitmap
 * and stores it at its position in imageResources. It then posts a refresh of just that child view
 * to the vertical's handler.
 */
package com.wellebex.mobile.ui;

import android.graphics.BitmapFactory;

import com.wellebex.mobile.net.ResponseHandler;

class CardSelectVerticalImageCallback implements ResponseHandler {
	final CardSelectVertical vertical;
	private final int position;

	CardSelectVerticalImageCallback(CardSelectVertical vertical,int position) {
		this.vertical = vertical;
		this.position = position;
	}

	@Override
	public void onResult(Object response) {
	}

	@Override
	public void onData(byte[] responseData) {
		// Data is dropped when imageResources is null. The result, completion and error callbacks
		// do nothing.
		if(vertical.imageResources != null) {
			vertical.imageResources.set(position, BitmapFactory.decodeByteArray(responseData, 0, responseData.length));
			vertical.handler.post(new CardSelectVerticalChildRefresh(this,position));
		}
	}

	@Override
	public void onComplete(byte[] responseData) {
	}

	@Override
	public void onError(int error) {
	}
}
