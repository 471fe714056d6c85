/*
 * Handles the folder browser's select button: it passes the open folder's absolute path to the
 * application's file listeners and closes the browser, or does nothing when no folder is open.
 */
package com.wellebex.mobile.remotefile;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener
{
	final SdCardDialog dialog;

	ConfirmClickListener(SdCardDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		if(dialog.adapter != null)
		{
			String path = dialog.adapter.getCurrentPath();
			if (path == null || "".equals(path))
			{
				return;
			}
			else 
			{
				dialog.app.notifyFileListeners(path);
				dialog.cancel();
			}
		}
	}
}
