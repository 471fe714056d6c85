/*
 * Grid adapter for ScrollMenuDialog that reads items straight from the dialog's items list, so
 * getItem and getItemId return placeholders. Each bound cell shows an item's icon and value text.
 * Its menurl view carries the item as tag, with a DialogClickListener that runs the item's script
 * and cancels the dialog.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.dom.Element;

/**
 * 弹出菜单数据适配器
 *
 */
class ScrollMenuDialogAdapter extends BaseAdapter {

	final ScrollMenuDialog dialog;
	
	ScrollMenuDialogAdapter(ScrollMenuDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View imageView;
		TextView textView;
		View menuUrl;
		View level;

		Element item = dialog.items.get(position);

		// A recycled cell already has its sizes, so only its child views are looked up again.
		if (convertView != null) {
			level = convertView;
			menuUrl = level.findViewById(R.id.menurl);
			imageView = level.findViewById(R.id.menuimg);

			textView = (TextView) level.findViewById(R.id.menutext);
		} else {
			LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
			level = inflater.inflate(R.layout.scrollmenuitem, dialog.gridView, false);

			imageView = level.findViewById(R.id.menuimg);
			menuUrl = level.findViewById(R.id.menurl);

			textView = (TextView) level.findViewById(R.id.menutext);
			
			//调整菜单项的长宽
			ViewGroup.LayoutParams llParams = level.getLayoutParams();
			// Cells are square at a quarter of the design width and icons at a seventh, e.g. 180
			// and 102 for a design width of 720.
			llParams.width = (int)(AppConfig.designWidth / 4f);
			llParams.height = (int)(AppConfig.designWidth / 4f);

			//调整菜单中图标的大小
			llParams = imageView.getLayoutParams();	
			llParams.width = (int)(AppConfig.designWidth / 7f);
			llParams.height = (int)(AppConfig.designWidth  / 7f);
		}

		// Cleared first so a recycled cell does not keep the previous item's icon when this item
		// has none.
		imageView.setBackgroundResource(0);
		String src = item.getAttribute("img");
		if (src != null) {
			// The drawable name is the img attribute before the first dot. No dot or no matching
			// drawable leaves the view with no background.
			int ix = src.indexOf(".");
			if (ix != -1) {
				int imgId = dialog.getContext().getResources().getIdentifier(src.substring(0, ix), "drawable", dialog.getContext().getPackageName());
				if (imgId != 0) {
					imageView.setBackgroundResource(imgId);
				}
			}
		}

		textView.setText(item.getAttribute("value"));

		menuUrl.setTag(item);
		menuUrl.setOnClickListener(dialog.new DialogClickListener());

		return level;
	}

	@Override
	public int getCount() {
		return dialog.items.size();
	}

}
