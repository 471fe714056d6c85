/*
 * Builds each grid cell as a frame holding an icon view, a badge view over the icon's top-right
 * corner and a single-line text label, all sized from the owning SpringGrid's measurements. A new
 * cell is built only when no recycled view is passed in. Its GridItemHolder is stored in the
 * view's tag, so recycled calls and the click listener can reach its views and bound Element. Cell
 * data comes from grid.staticFunction by position: the img, value and badge attributes set the
 * icon, the label text and the badge.
 */
package com.wellebex.mobile.ui.springgrid;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.ui.MarginFrameLayout;
import com.wellebex.mobile.util.AppConfig;

/**
 * 菜单Adapter.
 */
class SpringGridAdapter extends BaseAdapter {

	final SpringGrid grid;
	
	SpringGridAdapter(SpringGrid grid) {
		this.grid = grid;
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		SpringGrid.GridItemHolder viewHolder = null;
		MarginFrameLayout convertView;
		
		// A recycled cell already has its three child views and layout, so only the data binding
		// below runs for it.
		if ( arg1 != null)
				{
			convertView = (MarginFrameLayout) arg1;
			viewHolder = (SpringGrid.GridItemHolder) arg1.getTag();
		} else {
			viewHolder = grid.new GridItemHolder();
			convertView = new MarginFrameLayout(grid.context);
			convertView.setBackgroundResource(R.drawable.desklaybgcol);
			viewHolder.labelView = new TextView(grid.context);
			LayoutParams btLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			// The icon is square, btnwth pixels on each side.
			btLayoutParams.width = grid.btnwth;
			btLayoutParams.height = grid.btnwth;

			btLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			btLayoutParams.leftMargin = grid.leftmar;
			btLayoutParams.rightMargin = grid.rightmar;
			btLayoutParams.topMargin = grid.topmar;
			viewHolder.labelView.setLayoutParams(btLayoutParams);
			convertView.addView(viewHolder.labelView);

			viewHolder.badgeView = new TextView(grid.context);// 角标
			viewHolder.badgeView.setBackgroundResource(R.drawable.numbg);
			viewHolder.badgeView.setTextColor(HexColor.WHITE.getRGB());
			viewHolder.badgeView.setTextSize(12);
			viewHolder.badgeView.getPaint().setFakeBoldText(true);
			viewHolder.badgeView.setGravity(Gravity.CENTER);
			viewHolder.badgeView.setPadding(0, 0, 0, 0);
			btLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Places the badge's left edge 15dp before the icon's right edge, so the badge
			// overlaps the icon's corner; for example leftmar 10 and btnwth 80 with 15dp equal to
			// 30px gives 60.
			btLayoutParams.leftMargin = grid.leftmar + grid.btnwth
					- AppConfig.dpToPx(15.0F);
			btLayoutParams.topMargin = grid.topmar;
			btLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			viewHolder.badgeView.setLayoutParams(btLayoutParams);
			convertView.addView(viewHolder.badgeView);

			viewHolder.detailView = new TextView(grid.context);
			viewHolder.detailView.setSingleLine(true);
			if (grid.fontcolor != null) {
				viewHolder.detailView.setTextColor(grid.fontcolor.getRGB());
			} else {
				viewHolder.detailView.setTextColor(HexColor.WHITE.getRGB());
			}
			viewHolder.detailView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			viewHolder.detailView.setGravity(Gravity.CENTER);
			viewHolder.detailView.setTextSize(grid.fontsize);
			viewHolder.detailView.setPadding(0, 0, 0, 0);
			btLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 3% margins on each side plus the 94% width fill the column exactly. For example,
			// columnWidth 200 gives margins of 6 and a width of 188.
			btLayoutParams.leftMargin = (int) (grid.columnWidth * 0.03);
			btLayoutParams.rightMargin = (int) (grid.columnWidth * 0.03);
			btLayoutParams.topMargin = grid.texttopmar;
			btLayoutParams.bottomMargin = grid.bottommar;
			btLayoutParams.width = (int) (grid.columnWidth * 0.94);
			btLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			viewHolder.detailView.setLayoutParams(btLayoutParams);
			
			convertView.addView(viewHolder.detailView);
		}
		// Elements are fetched by adapter position, the same index range that getCount reports.
		Element node = (Element) grid.staticFunction.get(arg0);
		if (node != null) {
			viewHolder.element = node;

			String image = node.getAttribute("img");
			if (image != null) {
				// The drawable name is the part before the first dot, so "home.png" looks up
				// "home". A missing dot, a missing img attribute or an unknown name (getIdentifier
				// returns 0) all fall back to deskicondef.
				int pos = image.indexOf(".");
				if (pos != -1) {
					Resources resources = grid.context.getResources();
					int resId = resources.getIdentifier(image.substring(0, pos),
							"drawable", grid.context.getPackageName());
					if (resId != 0) {
						viewHolder.labelView.setBackgroundResource(resId);
					} else {
						viewHolder.labelView
								.setBackgroundResource(R.drawable.deskicondef);
					}
				} else {
					viewHolder.labelView
							.setBackgroundResource(R.drawable.deskicondef);
				}
			} else {
				viewHolder.labelView
						.setBackgroundResource(R.drawable.deskicondef);
			}

			String value = node.getAttribute("value");
			viewHolder.detailView.setText(value);

			String badge = node.getAttribute("badge");
			// The badge is hidden first because a recycled cell may still show the badge of an
			// earlier item.
			viewHolder.badgeView.setVisibility(View.INVISIBLE);
			if (badge != null) {
				int count = 0;
				try {
					// Text that is not an integer leaves count at 0, so only a positive number
					// shows the badge: "3" is shown, while "0", "-1" and "abc" stay hidden.
					count = Integer.parseInt(badge);
				} catch (NumberFormatException e) {
				}

				if (count > 0) {
					viewHolder.badgeView.setText(badge);
					viewHolder.badgeView.setVisibility(View.VISIBLE);
				}
			}
		}
		// The tag is set on every call, so the click listener can always read the holder from the
		// tapped view.
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public int getCount() {
		// A null staticFunction counts as an empty grid.
		return grid.staticFunction == null ? 0 : grid.staticFunction.size();
	}
}
