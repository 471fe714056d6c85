/*
 * On cancel, dismisses the dialog passed to the callback, which is the cancelled dialog; a null
 * dialog is ignored.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class XSelectDialogCancelListener implements DialogInterface.OnCancelListener {

	XSelectDialogCancelListener(XSelectDialog dialog){
		this.dialog=dialog;
	}
	final XSelectDialog dialog;
	@Override
	public void onCancel(DialogInterface dialog) {
		
		if(dialog != null){
			dialog.dismiss();
		}
		
	}

}
