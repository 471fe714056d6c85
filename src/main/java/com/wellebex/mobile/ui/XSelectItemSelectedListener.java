/*
 * Keeps the spinners below a given level in step with that level's selection by rewriting the
 * dialog's per-level lists and notifying their adapters.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

class XSelectItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	XSelectItemSelectedListener(XSelectDialog dialog, int level){
		this.dialog = dialog;
		this.level = level;
	}
	
	private final int level;
	final XSelectDialog dialog;

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition,
                               long id) {
		// 非最后一级时，刷新后续各级的选项
		if (level != dialog.levelCount - 1) {
			// The next level shows the selected item's children; labels and values are cleared and
			// refilled in place because the adapter wraps the same labels list.
			dialog.levelItems[level + 1] = dialog.levelItems[level].get(itemPosition)
					.getChildren();
			if (dialog.labels[level + 1].size() > 0)
				dialog.labels[level + 1].clear();
			if (dialog.values[level + 1].size() > 0)
				dialog.values[level + 1].clear();
			for (int ncount = 0; ncount < dialog.levelItems[level + 1].size(); ncount++) {
				dialog.labels[level + 1].add(dialog.levelItems[level + 1].get(ncount)
						.getCaption());
				dialog.values[level + 1].add(dialog.levelItems[level + 1].get(ncount)
						.getValue());
			}
			dialog.adapters[level + 1].notifyDataSetChanged();
			
			if (dialog.labels[level + 1].size() >= 1)
				dialog.spinners[level + 1].setSelection(0);

			// Each deeper level resets to the children of the first item of the level above,
			// matching the position 0 just selected. Example: with three levels, picking item 2 in
			// level 0 shows item 2's children in level 1 and its first child's children in level
			// 2.
			for (int l = level + 2; l < dialog.levelCount; l++) {
				if (dialog.labels[l].size() > 0)
					dialog.labels[l].clear();
				if (dialog.values[l].size() >0)
					dialog.values[l].clear();

				if (dialog.levelItems[l - 1].size() > 0) {

					dialog.levelItems[l] = dialog.levelItems[l - 1].get(0)
							.getChildren();

					for (int lp = 0; lp < dialog.levelItems[l].size(); lp++) {
						dialog.labels[l].add(dialog.levelItems[l].get(lp)
								.getCaption());
						dialog.values[l].add(dialog.levelItems[l].get(lp)
								.getValue());
					}

					
					dialog.adapters[l].notifyDataSetChanged();

					if (dialog.labels[l].size() >= 1)
						dialog.spinners[l].setSelection(0);
				} else {
					// When the level above is empty, its list is reused; this level's labels were
					// already cleared, so the spinner shows nothing.
					dialog.levelItems[l] = dialog.levelItems[l - 1];
					dialog.adapters[l].notifyDataSetChanged();
				}
			}

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
