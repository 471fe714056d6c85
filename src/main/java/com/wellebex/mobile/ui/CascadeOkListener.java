/*
 * Click handler for a cascading picker's OK button. It joins the selected label of each level that
 * has items with "-". It then finds the value matching the deepest such level's selection, passes
 * both to the select's appendChar, and dismisses its dialog.
 */
package com.wellebex.mobile.ui;

import android.view.View;

class CascadeOkListener implements View.OnClickListener
{
	final XSelectDialog picker;
	CascadeOkListener(XSelectDialog picker)
	{
		this.picker = picker;
	}
	@Override
	public void onClick(View v)
	{
		String text = "";
		// Starts at the last level and drops to the level before the first empty one, so -1 means
		// level 0 is empty and value stays "".
		int numThatHasItems = picker.levelCount - 1;
		for(int i=0; i<picker.levelCount;i++)
		{
			if(picker.labels[i].size()>0)
			{
				text += picker.spinners[i].getSelectedItem().toString() + "-";
			}
			else
			{
				numThatHasItems = i - 1;
				break;
			}
		}
		String value = "";
		if(numThatHasItems > -1)
		{
			// 999 marks "not found". When no label matches, value is taken only if that level
			// holds more than 999 values.
			int selected = 999;
			for(int i=0; i<picker.labels[numThatHasItems].size(); i++)
			{
				if(picker.labels[numThatHasItems].get(i).toString().trim().equals(picker.spinners[numThatHasItems].getSelectedItem().toString().trim()))
				{
					selected = i;
					break;
				}
			}
			if(picker.values[numThatHasItems].size() > selected)
			{
				value = picker.values[numThatHasItems].get(selected).toString().trim();
			}
		}
		if (text.length() > 0)
		{
			// Drops the trailing "-", so "A-B-" becomes "A-B".
			text = text.substring(0, text.length() - 1);
		}
		picker.xselect.appendChar(value, text);
		if (picker.xselect.dialog != null)
		{
			picker.xselect.dialog.dismiss();
		}
	}
}
