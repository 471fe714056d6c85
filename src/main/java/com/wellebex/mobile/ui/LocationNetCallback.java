/*
 * Network response handler tied to a Locations owner. All four callbacks have empty bodies, so
 * errors, results and data are dropped.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.net.ResponseHandler;

class LocationNetCallback implements ResponseHandler {
	final Locations		owner;

	LocationNetCallback(Locations locations) {
		owner = locations;
	}

	@Override
	public void onError(int arg0) {
	}

	@Override
	public void onResult(Object arg0) {
	}

	@Override
	public void onData(byte[] data) {
	}

	@Override
	public void onComplete(byte[] data) {
	}

}
