/*
 * Feeds a one-step list view with one row per entry in its elements list. Each row shows the
 * element's value text and an icon drawable named by its icon attribute.
 */
package com.wellebex.mobile.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.menu.ListViewOneStep.OneStepHolder;

class ListViewOneStepAdapter extends BaseAdapter {

	ListViewOneStep listView;

	ListViewOneStepAdapter(ListViewOneStep listView) {
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Element element = (Element) listView.elements.get(position);
		OneStepHolder holder = null;
		// A new row is inflated once and keeps its text and icon views in a holder tag, so a
		// recycled row reuses that holder instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(listView.context).inflate(R.layout.listitem, parent, false);
			holder = listView.new OneStepHolder();
			holder.text = (TextView) convertView.findViewById(R.id.litext);
			holder.icon = (ImageView) convertView.findViewById(R.id.liimage);
			convertView.setTag(holder);
		} else {
			holder = (OneStepHolder) convertView.getTag();
		}
		// bindView runs for every row, new or recycled, so the view follows the element at this position.
		element.bindView(convertView);
		String value = element.getAttribute("value");
		holder.text.setText(value == null ? "" : value);
		String icon = element.getAttribute("icon");
		if (icon != null) {
			// The icon name is cut at its first dot, so "home.png" looks up drawable "home". A
			// missing attribute, no dot or an unknown name clears the background, which also wipes
			// a recycled row's old icon.
			int index = icon.indexOf(".");
			if (index != -1) {
				int id = listView.context.getResources().getIdentifier(icon.substring(0, index), "drawable",
						listView.context.getPackageName());
				if (id != 0) {
					holder.icon.setBackgroundResource(id);
				} else {
					holder.icon.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
			} else {
				holder.icon.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			}
		} else {
			holder.icon.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids and items are not used, because rows are read from the elements list directly.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// A null or empty elements list gives zero rows.
		return (listView.elements != null && listView.elements.size() > 0) ? listView.elements.size() : 0;
	}
}
