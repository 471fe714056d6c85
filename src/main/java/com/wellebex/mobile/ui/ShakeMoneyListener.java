/*
 * Takes the shake-money response and splits it on '=' into value, prize and result, which are
 * written to the view's element attributes. The prize number becomes a coin count passed to
 * initCoins. After that, requestFlag is set and soundKey is played. onResult posts the result
 * object as a toast and stops the draw thread.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.net.ResponseHandler;

class ShakeMoneyListener implements ResponseHandler {
	final ShakeMoneyView shakeMoneyView;

	ShakeMoneyListener(ShakeMoneyView shakemoneyview) {
		shakeMoneyView = shakemoneyview;
	}

	@Override
	public void onComplete(byte[] abyte0) {
	}

	@Override
	public void onData(byte[] abyte0) {
		// Limit -1 keeps trailing empty fields, so "5==" still yields three parts. The input needs
		// at least three parts for as[2].
		String as[] = (new String(abyte0)).trim().split("=", -1);
		shakeMoneyView.element.setAttribute("prize",
				as[1] == null ? "" : as[1]);
		shakeMoneyView.element.setAttribute("value",
				as[0] == null ? "" : as[0]);
		shakeMoneyView.element.setAttribute("result",
				as[2] == null ? "" : as[2]);
		String s;
		if (as[1] != null)
			s = as[1];
		else
			s = "";
		if (s != null && !s.equals(""))
			switch (Integer.valueOf(s)) {
			case 1:
				shakeMoneyView.coinNum = 35;
				break;

			case 2:
				shakeMoneyView.coinNum = 25;
				break;

			case 3:
				shakeMoneyView.coinNum = 15;
				break;

			default:
				shakeMoneyView.coinNum = 0;
				break;
			}
		else
			shakeMoneyView.coinNum = 0;
		shakeMoneyView.initCoins(shakeMoneyView.coinNum);
		shakeMoneyView.requestFlag = true;
		shakeMoneyView.playSound(shakeMoneyView.soundKey, -1);
	}

	@Override
	public void onError(int i) {
	}

	@Override
	public void onResult(Object obj) {
		shakeMoneyView.handler.post(new ShowToastTask(this, obj));
		if (shakeMoneyView.mDrawThread != null) {
			// The draw thread is signalled through its running flag before the view drops its
			// reference.
			shakeMoneyView.mDrawThread.running = false;
			shakeMoneyView.mDrawThread = null;
		}
	}
}
