/*
 * Sets the turntable's degree and result. onData parses the degree from the first '='-separated
 * part and takes the third part as the result text. onResult falls back to the element's value
 * attribute as the degree, using 0 if it is missing or not an integer, plus a fixed result text.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.net.ResponseHandler;

class TurntableResultListener implements ResponseHandler {

	final Turntable turntable;

	TurntableResultListener(Turntable turntable) {
		this.turntable = turntable;
	}

	@Override
	public void onComplete(byte[] abyte0) {
	}

	@Override
	public void onData(byte[] abyte0) {
		String result = new String(abyte0);
		String as[] = result.trim().split("=", -1);
		// Example: "90=x=done" gives degree 90 and result "done"; the second part is unused.
		this.turntable.degree = Integer.parseInt(as[0]);
		this.turntable.result = as[2];
	}

	@Override
	public void onError(int i) {
	}

	@Override
	public void onResult(Object obj) {

		try {
			this.turntable.degree = Integer.parseInt(turntable.element
					.getAttribute("value"));
		} catch (Exception exception) {
			this.turntable.degree = 0;
		}
		this.turntable.result = "Sorry\uFF0C\u4F60\u672A\u4E2D\u5956\uFF01";
	}

}
