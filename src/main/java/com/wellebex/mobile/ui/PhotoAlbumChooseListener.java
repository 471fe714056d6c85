/*
 * Click handler that opens the PhotoAlbum's image choice, passing the static choosestrs options.
 */
package com.wellebex.mobile.ui;

import android.view.View;

class PhotoAlbumChooseListener implements View.OnClickListener {
	final PhotoAlbum		owner;

	PhotoAlbumChooseListener(PhotoAlbum photoAlbum) {
		owner = photoAlbum;
	}

	@Override
	public void onClick(View v) {
		owner.imageChooseItem(PhotoAlbum.choosestrs);
	}
}
