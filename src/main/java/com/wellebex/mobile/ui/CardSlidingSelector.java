/*
 * Runnable that moves the CardSliding to a stored position by calling setSelection(position, true)
 * when it runs.
 */
package com.wellebex.mobile.ui;

class CardSlidingSelector implements Runnable{
	private final int position;
	final CardSliding sliding;
	CardSlidingSelector(CardSliding sliding, int position) {
		this.sliding = sliding;
		this.position = position;
	}
	@Override
	public void run() {
		
		sliding.setSelection(position,true);
	}

}
