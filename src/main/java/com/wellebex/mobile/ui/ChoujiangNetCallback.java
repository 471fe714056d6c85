/*
 * Network response handler for Choujiang. It parses the downloaded body into the shared static
 * fields Choujiang.degree and Choujiang.result, and forwards onResult to the bound element. Errors
 * and completion are ignored.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.net.ResponseHandler;

class ChoujiangNetCallback implements ResponseHandler {
	final Choujiang choujiang;

	ChoujiangNetCallback(Choujiang choujiang) {
		this.choujiang = choujiang;
	}

	@Override
	public void onData(byte[] data) {

		String ds_str = new String(data);
		System.out.println("&&&" + ds_str);
		// The -1 limit keeps trailing empty fields. For "90=x=win", degree becomes 90, result
		// becomes "win" and the middle field is unused. A non-numeric first field or fewer than
		// three fields throws.
		String[] parts = ds_str.trim().split("=", -1);
		Choujiang.degree = Integer.parseInt(parts[0]);
		Choujiang.result = parts[2];
	}

	@Override
	public void onError(int errcode) {
	}

	@Override
	public void onResult(Object obj) {
		// Lets the element react after onData has filled the static fields.
		choujiang.element.onResult();

	}

	@Override
	public void onComplete(byte[] data) {
    }

}
