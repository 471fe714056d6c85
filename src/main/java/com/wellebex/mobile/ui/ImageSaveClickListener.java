/*
 * Dialog button handler that saves the owning long-click listener's image to local storage, no
 * matter which button index was pressed.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class ImageSaveClickListener implements DialogInterface.OnClickListener {
	final com.wellebex.mobile.ui.Image.SaveOnLongClickListener		owner;

	ImageSaveClickListener(com.wellebex.mobile.ui.Image.SaveOnLongClickListener saveOnLongClickListener) {
		owner = saveOnLongClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.image.saveImageToLocal();
	}
}
