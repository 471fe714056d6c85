/*
 * Routes the preview's button clicks by view id: 2001, the cancel button, calls cancel(), and
 * 2002, the confirm button, calls confirm().
 */
package com.wellebex.mobile.photo;

import android.view.View;

class PhotoButtonClickListener implements View.OnClickListener {

	final PhotoPreviewActivity activity;

	PhotoButtonClickListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 2001:
			activity.cancel();
			break;
		case 2002:
			activity.confirm();
			break;
		}
	}
	
}
