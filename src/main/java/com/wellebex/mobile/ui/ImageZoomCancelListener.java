/*
 * Cancel listener that ImageZoomDialog installs on itself; it dismisses the canceled dialog and
 * skips a null interface.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class ImageZoomCancelListener implements DialogInterface.OnCancelListener {
	final ImageZoomDialog		owner;

	ImageZoomCancelListener(ImageZoomDialog imageZoomDialog) {
		owner = imageZoomDialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (dialogInterface != null) {
			dialogInterface.dismiss();
		}
	}
}
