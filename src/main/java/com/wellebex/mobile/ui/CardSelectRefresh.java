/*
 * Runnable that notifies the CardSelect's adapter of changed data, and does nothing while no
 * adapter is set.
 */
package com.wellebex.mobile.ui;

class CardSelectRefresh implements Runnable {
	final CardSelect select;
	CardSelectRefresh(CardSelect select) {
		this.select = select;		
	}

	@Override
	public void run() {
		if(select.ba != null){
			select.ba.notifyDataSetChanged();
		}
	}
}
