/*
 * Supplies the card views for a CardSelect Gallery. The count follows the select's imageResources
 * list. The view at each position uses the image at that position as its background and the childs
 * element at the same position for its text. A new view is sized relative to the select's length,
 * and its text sizes depend on the tablet flag and designWidth. The type, cardnumber, alias and
 * state attributes then fill its labels.
 */
package com.wellebex.mobile.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.util.AppConfig;

/** 卡片选择Gallery的适配器, 只在新建视图时填充卡片信息 */
class CardSelectAdapter extends BaseAdapter {


	final CardSelect select;
	CardSelectAdapter(CardSelect select) {
		this.select = select;
	}


	@Override
	public int getCount() {
		// childs is read at the same positions as imageResources, so it must hold at least as many
		// entries, or getView throws on the list lookup.
		return select.imageResources.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(select.context).inflate(R.layout.cardselectitem, null);
			// Card width is 3/7 of the select's width on tablets and 3/5 on phones. For example,
			// 700 px gives 300 or 420.
			if(select.length != null && select.length.lengthType != 2) {
				if(AppConfig.isTablet) {
					convertView.setLayoutParams(new Gallery.LayoutParams(select.length.value * 3 / 7, Gallery.LayoutParams.MATCH_PARENT));
				}
				else {
					convertView.setLayoutParams(new Gallery.LayoutParams(select.length.value * 3 / 5, Gallery.LayoutParams.MATCH_PARENT));
				}
			}else if (select.length != null) {
				// With lengthType 2, the value is first scaled by designWidth. A null length keeps the inflated layout params.
				if(AppConfig.isTablet) {
					convertView.setLayoutParams(new Gallery.LayoutParams((int)(select.length.value * AppConfig.designWidth * 3/ 7), Gallery.LayoutParams.MATCH_PARENT));
				}
				else {
					convertView.setLayoutParams(new Gallery.LayoutParams((int)(select.length.value * AppConfig.designWidth * 3/ 5), Gallery.LayoutParams.MATCH_PARENT));
				}
			}

			convertView.setBackgroundDrawable(new BitmapDrawable(select.imageResources.get(position)));
			Node node = select.childs.get(position);
			if (node != null) {
				TextView account = (TextView) convertView.findViewById(R.id.account);
				TextView accounttype = (TextView) convertView.findViewById(R.id.accounttype);
				TextView cardnumber = (TextView) convertView.findViewById(R.id.cardnumber);
				TextView alias = (TextView) convertView.findViewById(R.id.alias);	
				TextView state = (TextView) convertView.findViewById(R.id.state);//卡状态
				// Tablets use larger text when designWidth is above 1400. On phones below 539
				// every label shrinks. From 720 only the card number changes: 25 up to 759, 27
				// from 760, and 25 again from 900. Widths from 539 to 719 keep the layout's own
				// sizes.
				if (AppConfig.isTablet) {
						if (AppConfig.designWidth > 1400) {
							account.setTextSize(16f);
							accounttype.setTextSize(16f);
							cardnumber.setTextSize(34f);
							alias.setTextSize(16f);
							state.setTextSize(16f);
						} else {
							account.setTextSize(14f);
							accounttype.setTextSize(14f);
							cardnumber.setTextSize(32f);
							alias.setTextSize(14f);
							state.setTextSize(14f);
						}
				} else {
					if (AppConfig.designWidth < 539) {
						account.setTextSize(10f);
						accounttype.setTextSize(10f);
						cardnumber.setTextSize(20f);
						alias.setTextSize(10f);
						state.setTextSize(10f);
					} else if (AppConfig.designWidth >= 900){
						cardnumber.setTextSize(25f);
					}else if (AppConfig.designWidth >= 760){
						cardnumber.setTextSize(27f);
					}else if (AppConfig.designWidth >= 720) {
						cardnumber.setTextSize(25f);
					}
				}
				Element element = (Element) node;

				String typeStr = element.getAttribute("type");
				// A missing or empty type blanks both the label and the value, so no bare "type"
				// label is left showing.
				if (typeStr != null && typeStr.length() > 0) {
					account.setText(R.string.accounttype);
					accounttype.setText(typeStr);
				}else{
					account.setText("");
					accounttype.setText("");
				}

				String cardnumberStr = element.getAttribute("cardnumber");
				// A null cardnumber leaves whatever text the inflated layout already has.
				if (cardnumberStr != null) {
					cardnumber.setText(cardnumberStr);
				}

				String aliasStr = element.getAttribute("alias");
				// The alias and state values are shown after their label strings from resources,
				// and are blanked when missing or empty.
				if (aliasStr != null && aliasStr.length() > 0) {
					alias.setText(select.context.getResources().getString(R.string.alias) + aliasStr);
				}else{
					alias.setText("");
				}
				
				String stateStr = element.getAttribute("state");
				if (stateStr != null && stateStr.length() > 0) {
					state.setText(select.context.getResources().getString(R.string.state) + stateStr);
				}else{
					state.setText("");
				}
				
			}

		}
		return convertView;
	}

}
