/*
 * Gallery adapter that shows a ScrollMenu's items four per page. getCount rounds the item count up
 * to pages and stores it in menu.total. getView inflates a page of four ScrollMenuLayout slots,
 * sizes their icons and applies the menu's font. It binds items position*4 to position*4+3 with
 * their index as tag and hides the slots past the last item.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.dom.Element;

class ScrollMenuPageAdapter extends BaseAdapter {

	final ScrollMenu menu;
	
	ScrollMenuPageAdapter(ScrollMenu menu) {
		this.menu = menu;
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
	//每页显示4个菜单项
	public View getView(final int position, View convertView, ViewGroup parent) {
		View imageView[] = new View[4];
		TextView textView[] = new TextView[4];
		ScrollMenuLayout menulayout[] = new ScrollMenuLayout[4];
			
		// Views are looked up, styled and bound only in this branch, when a new page is inflated.
		if (convertView == null) {
			
			LayoutInflater inflater = LayoutInflater.from(menu.getContext());
			convertView = inflater.inflate(R.layout.scrollmenulayout, menu, false);
			convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			menulayout[0] = (ScrollMenuLayout) convertView.findViewById(R.id.scroll1);
			menulayout[1] = (ScrollMenuLayout) convertView.findViewById(R.id.scroll2);
			menulayout[2] = (ScrollMenuLayout) convertView.findViewById(R.id.scroll3);
			menulayout[3] = (ScrollMenuLayout) convertView.findViewById(R.id.scroll4);
			imageView[0] = menulayout[0].findViewById(R.id.image1);
			imageView[1] = menulayout[1].findViewById(R.id.image2);
			imageView[2] = menulayout[2].findViewById(R.id.image3);
			imageView[3] = menulayout[3].findViewById(R.id.image4);

			textView[0] = (TextView) menulayout[0].findViewById(R.id.text1);
			textView[1] = (TextView) menulayout[1].findViewById(R.id.text2);
			textView[2] = (TextView) menulayout[2].findViewById(R.id.text3);
			textView[3] = (TextView) menulayout[3].findViewById(R.id.text4);
			
			// Icon side comes from the scrollmenubtn string resource parsed as an integer and
			// scaled by AppConfig.scaleX, e.g. 60 at scale 1.5 gives 90 px; a non-numeric string
			// throws NumberFormatException.
			int btnwidth = Integer.valueOf(menu.getContext().getResources().getString(R.string.scrollmenubtn));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					(int)(btnwidth * AppConfig.scaleX),
					(int)(btnwidth * AppConfig.scaleX));
			imageView[0].setLayoutParams(param);
			imageView[1].setLayoutParams(param);
			imageView[2].setLayoutParams(param);
			imageView[3].setLayoutParams(param);

			// A null fontcolor leaves the layout's own text color, while fontsize is always
			// applied.
			if(menu.fontcolor != null){
				textView[0].setTextColor(menu.fontcolor.getRGB());
				textView[1].setTextColor(menu.fontcolor.getRGB());
				textView[2].setTextColor(menu.fontcolor.getRGB());
				textView[3].setTextColor(menu.fontcolor.getRGB());
			}
			textView[0].setTextSize(menu.fontsize);
			textView[1].setTextSize(menu.fontsize);
			textView[2].setTextSize(menu.fontsize);
			textView[3].setTextSize(menu.fontsize);
			
			int j = 0;
			// Page 2 of 10 items starts at index 8, so the loop fills slots 0 and 1 with items 8
			// and 9.
			int pagefirst= position * 4;
			for (int i = pagefirst; i < menu.paramElements.size()&& i < pagefirst + 4; i++) {
				int flag = i - pagefirst;
				
				if(menulayout[flag].getVisibility() == View.INVISIBLE){
					menulayout[flag].setVisibility(View.VISIBLE);
				}
				
				// The tag is the absolute item index that ScrollMenuLayout uses to find the item
				// and its script.
				menulayout[flag].setTag(i);
				menulayout[flag].initScrollMenuLayout(menu);
				
				Element item = menu.paramElements.get(i);

				String text = item.getAttribute("value");
				textView[flag].setText(text != null ? text : "");

				String img = item.getAttribute("img");
				if (img != null) {
					int ix = img.indexOf(".");
					if (ix != -1) {

						int imgId = menu.context.getResources().getIdentifier(
								img.substring(0, ix), "drawable", menu.context.getPackageName());

						if (imgId != 0) {
							imageView[flag].setBackgroundResource(imgId);
						}
					}
				}
				
				// j tracks the last filled slot, so ++j below is the first slot to hide; in the
				// example above slots 2 and 3 are hidden.
				j = flag;
			}
			
			// 隐藏本页中多余的菜单项
			for (int flag = ++j; flag < 4; flag++) {
				if(menulayout[flag].getVisibility() == View.VISIBLE){
					menulayout[flag].setVisibility(View.INVISIBLE);
				}
				// Hidden slots get a null tag, so a tap on them runs no item.
				menulayout[flag].setTag(null);
				menulayout[flag].initScrollMenuLayout(menu);
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (menu.paramElements == null) {
			size = 0;
		} else {
			size = menu.paramElements.size();
			// Rounds up: 10 items give 3 pages and 8 give 2, and the result is also stored in
			// menu.total.
			size = (size % 4 == 0) ? size / 4 : size / 4 + 1;
			menu.total = size;
		}
		return size;
	}

}
