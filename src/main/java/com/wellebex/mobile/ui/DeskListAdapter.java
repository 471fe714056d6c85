/*
 * Builds the cells of a DeskList grid, each with an icon, a caption, a number badge and a delete
 * mark. Cells come from deskList.staticFunction, then deskList.selectFunction, then one trailing
 * add/finish cell. Sizes and margins come from deskList fields and are applied only when a cell is
 * first built. Each branch of getView resets listeners, icon, text, badge and mark visibility, so
 * a recycled cell keeps nothing from its last position. The delstate flag changes which cells
 * react to clicks and whether the delete mark shows.
 */
package com.wellebex.mobile.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.FunctionItem2;

class DeskListAdapter extends BaseAdapter {
	final DeskList deskList;

	DeskListAdapter(DeskList deskList) {
		this.deskList = deskList;
	}

	// static items, selected items, plus one trailing add/finish cell
	public int getCount() {
		// Example: 3 static and 2 selected items give 6 cells: positions 0–2 are static, 3–4 are
		// selected and 5 is add/finish. With both lists empty there is still 1 cell.
		return deskList.staticFunction.size() + deskList.selectFunction.size()
				+ 1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DeskList.ItemHolder holder;
		MarginFrameLayout layout = null;
		// A recycled view is always a MarginFrameLayout built by the else branch below. Its
		// ItemHolder is found again because the tag is set before every return.
		if (convertView != null) {
			layout = (MarginFrameLayout) convertView;
			holder = (DeskList.ItemHolder) convertView.getTag();

		} else {
			holder = deskList.new ItemHolder();

			// FrameLayout draws later children on top, so the badge, caption and delete mark are
			// added after the icon and appear over it.
			layout = new MarginFrameLayout(deskList.context);
			layout.setBackgroundResource(R.drawable.desklaybgcol);

			holder.nameView = new TextView(deskList.context);

			LayoutParams layoutParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.width = deskList.btnwth;
			layoutParams.height = deskList.btnwth;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.leftMargin = deskList.leftmar;
			layoutParams.rightMargin = deskList.rightmar;
			layoutParams.topMargin = deskList.topmar;

			holder.nameView.setLayoutParams(layoutParams);

			layout.addView(holder.nameView);

			holder.badgeView = new TextView(deskList.context);

			holder.badgeView.setBackgroundResource(R.drawable.numbg);
			holder.badgeView.setTextColor(HexColor.WHITE.getRGB());
			holder.badgeView.setTextSize(12);
			holder.badgeView.getPaint().setFakeBoldText(true);
			holder.badgeView.setGravity(Gravity.CENTER);
			holder.badgeView.setPadding(0, 0, 0, 0);

			layoutParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Puts the badge over the icon's top-right area. With leftmar 20, btnwth 100 and
			// dpToPx(15) returning 30, it starts at 90, which is 30 px left of the icon's right
			// edge at 120.
			layoutParams.leftMargin = deskList.leftmar + deskList.btnwth
					- AppConfig.dpToPx(15);
			layoutParams.topMargin = deskList.topmar;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

			holder.badgeView.setLayoutParams(layoutParams);

			layout.addView(holder.badgeView);

			holder.valueView = new TextView(deskList.context);
			holder.valueView.setSingleLine(true);

			// With a font colour set, captions are dark grey (0x333333) only when
			// AppConfig.userKey equals that stylesheet path, and white otherwise. Without one they
			// use HexColor.WHITE.
			if (deskList.fontcolor != null) {
				if ("file:///css/style1.css".equals(AppConfig.userKey)) {
					holder.valueView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
				} else {
					holder.valueView
							.setTextColor(Color.rgb(0xff, 0xff, 0xff));
				}

			} else {
				holder.valueView.setTextColor(HexColor.WHITE.getRGB());
			}
			holder.valueView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			holder.valueView.setGravity(Gravity.CENTER);
			holder.valueView.setTextSize(deskList.fontsize);
			holder.valueView.setPadding(0, 0, 0, 0);

			layoutParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The caption spans 94% of the column with 3% on each side. For columnWidth 200 that
			// is 6 + 188 + 6; the int casts can drop a pixel, e.g. 150 gives 4 + 141 + 4.
			layoutParams.leftMargin = (int) (deskList.columnWidth * 0.03);
			layoutParams.rightMargin = (int) (deskList.columnWidth * 0.03);
			layoutParams.topMargin = deskList.texttopmar;
			layoutParams.bottomMargin = deskList.bottommar;
			layoutParams.width = (int) (deskList.columnWidth * 0.94);
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

			holder.valueView.setLayoutParams(layoutParams);

			layout.addView(holder.valueView);

			holder.extraView = new TextView(deskList.context);
			holder.extraView.setBackgroundResource(R.drawable.deskdel);

			layoutParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The mark sits 10 px left of the icon's left edge and is two fifths of its size, e.g.
			// btnwth 100 gives a 40 px square.
			layoutParams.leftMargin = deskList.leftmar - 10;
			layoutParams.topMargin = deskList.topmar;
			layoutParams.width = deskList.btnwth * 2 / 5;
			layoutParams.height = deskList.btnwth * 2 / 5;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

			holder.extraView.setLayoutParams(layoutParams);

			layout.addView(holder.extraView);
		}

		// Static cells stay clickable in every mode, but long-press is offered only outside delete
		// mode, and their delete mark never shows.
		if (position < deskList.staticFunction.size()) {
			layout.setOnClickListener(deskList.new ItemClickListener());
			if (!deskList.delstate) {
				layout.setOnLongClickListener(deskList.new ItemLongClickListener());
			} else {
				layout.setOnLongClickListener(null);
			}

			FunctionItem2 item = (FunctionItem2) deskList.staticFunction
					.get(position);
			holder.item = item;

			String imageName = item.getImage();
			if (imageName != null) {
				// Only the text before the first dot names the drawable, so "home.png" looks up
				// "home" and "a.b.png" looks up "a". No dot, an unknown name (id 0) or a null name
				// all fall back to deskicondef.
				int pos = imageName.indexOf(".");
				if (pos != -1) {
					int imageId = deskList.context.getResources()
							.getIdentifier(imageName.substring(0, pos),
									"drawable", deskList.context.getPackageName());
					if (imageId != 0) {
						holder.nameView.setBackgroundResource(imageId);
					} else {
						holder.nameView.setBackgroundResource(R.drawable.deskicondef);
					}
				} else {
					holder.nameView.setBackgroundResource(R.drawable.deskicondef);
				}
			} else {
				holder.nameView.setBackgroundResource(R.drawable.deskicondef);
			}

			holder.extraView.setVisibility(View.INVISIBLE);

			holder.valueView.setText(item.getName());

			String v = item.getBadge();

			// Hidden first because a recycled cell may still show an earlier badge. A badge of "5"
			// shows, while "0", "-2" or non-numeric text stays hidden, since a parse failure
			// leaves num at 0.
			holder.badgeView.setVisibility(View.INVISIBLE);
			if (v != null) {
				int num = 0;
				try {
					num = Integer.parseInt(v);
				} catch (NumberFormatException e) {
				}

				if (num > 0) {
					holder.badgeView.setText(v);
					holder.badgeView.setVisibility(View.VISIBLE);
				}
			}
		} else if (position < deskList.staticFunction.size()
				+ deskList.selectFunction.size()) {

			// In delete mode selected cells get no click or long-click of their own; only the
			// delete mark set up below gets a listener.
			if (!deskList.delstate) {
				layout.setOnClickListener(deskList.new ItemClickListener());
				layout.setOnLongClickListener(deskList.new ItemLongClickListener());
			} else {
				layout.setOnClickListener(null);
				layout.setOnLongClickListener(null);
			}

			FunctionItem2 item = (FunctionItem2) deskList.selectFunction
					.get(position - deskList.staticFunction.size());
			holder.item = item;

			String imageName = item.getImage();

			if (imageName != null) {
				int pos = imageName.indexOf(".");
				if (pos != -1) {
					int imageId = deskList.context.getResources()
							.getIdentifier(imageName.substring(0, pos),
									"drawable", deskList.context.getPackageName());
					if (imageId != 0) {
						holder.nameView.setBackgroundResource(imageId);
					} else {
						holder.nameView.setBackgroundResource(R.drawable.deskicondef);
					}
				} else {
					holder.nameView.setBackgroundResource(R.drawable.deskicondef);
				}
			} else {
				holder.nameView.setBackgroundResource(R.drawable.deskicondef);
			}

			if (!deskList.delstate) {
				// GONE here rather than INVISIBLE, so MarginFrameLayout leaves the mark out of its
				// measurement.
				holder.extraView.setVisibility(View.GONE);
			} else {
				holder.extraView.setVisibility(View.VISIBLE);
				// The mark gets the same holder the cell carries as its tag, and an
				// ItemClickListener of the same type the cells use.
				holder.extraView.setTag(holder);
				holder.extraView.setOnClickListener(deskList.new ItemClickListener());
			}

			holder.valueView.setText(item.getName());

			String v = item.getBadge();

			holder.badgeView.setVisibility(View.INVISIBLE);
			if (v != null) {
				int num = 0;
				try {
					num = Integer.parseInt(v);
				} catch (NumberFormatException e) {
				}

				if (num > 0) {
					holder.badgeView.setText(v);
					holder.badgeView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			layout.setOnClickListener(deskList.new ItemClickListener());
			layout.setOnLongClickListener(deskList.new ItemLongClickListener());

			holder.extraView.setVisibility(View.INVISIBLE);

			// The trailing cell is "add" outside delete mode and "finish" inside it; holder.item
			// then holds that string instead of a FunctionItem2.
			if (!deskList.delstate) {
				holder.nameView.setBackgroundResource(R.drawable.deskadd);
				holder.item = "add";
				holder.valueView.setText(R.string.add);
			} else {
				holder.nameView.setBackgroundResource(R.drawable.deskdone);
				holder.item = "finish";
				holder.valueView.setText(R.string.done);
			}

			holder.badgeView.setVisibility(View.INVISIBLE);
		}

		// The cell at dragPosition keeps its slot in the grid but is not drawn.
		if (position == deskList.dragPosition) {
			layout.setVisibility(View.INVISIBLE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}

		layout.setTag(holder);

		return layout;
	}
}
