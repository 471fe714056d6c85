/*
 * Takes the string it receives as PathSelectDialog's save folder, storing it in savePath and
 * showing it in pathText.
 */
package com.wellebex.mobile.remotefile;

class PathSelectListener implements ErrorListener
{
	final PathSelectDialog dialog;

	PathSelectListener(PathSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	public void onError(String error)
	{
		dialog.savePath = error;
		dialog.pathText.setText(error);
	}
}
