/*
 * Listens for the owning CBox's sliding drawer opening and switches the drawer handle image to the
 * down drawable; if there is no handle, it does nothing.
 */
package com.wellebex.mobile.ui;

import android.widget.SlidingDrawer;

import com.gzbank.mbank.externalpk.R;

class CBoxDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final CBox		owner;

	CBoxDrawerOpenListener(CBox box) {
		owner = box;
	}

	@Override
	public void onDrawerOpened() {
		if (owner.sDrawerHandler != null) {
			owner.sDrawerHandler.setImageResource(R.drawable.down);
		}
	}

}
