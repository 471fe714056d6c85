/*
 * When a dialog opened from Image.SaveOnLongClickListener is canceled, dismisses it; the stored
 * owner is not read in this method.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class ImageDialogCancelListener implements DialogInterface.OnCancelListener {
	final com.wellebex.mobile.ui.Image.SaveOnLongClickListener		owner;

	ImageDialogCancelListener(com.wellebex.mobile.ui.Image.SaveOnLongClickListener saveOnLongClickListener) {
		owner = saveOnLongClickListener;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialogInterface.dismiss();
	}
}
