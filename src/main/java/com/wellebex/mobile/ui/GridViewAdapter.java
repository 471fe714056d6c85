/*
 * Builds the cells of a function grid in a fixed order: the items in staticFunction, then those in
 * selectFunction, then one add/done cell, then blank filler cells that complete the last row. Each
 * cell is a MarginFrameLayout holding icon, badge, label and delete views, sized from the grid's
 * button width, margins and scale. A GridItemHolder stored as the cell's tag lets recycled cells
 * skip the build, and its item field records what was bound: a FunctionItem2 or the string "add",
 * "finish" or "make-up". delstate switches on delete mode, which shows delete marks on selected
 * items and turns the add cell into a done cell.
 */
package com.wellebex.mobile.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.FunctionItem2;
import com.wellebex.mobile.render.HexColor;

class GridViewAdapter extends BaseAdapter {
  final GridViewNoExchange grid;

  GridViewAdapter(GridViewNoExchange gridViewNoExchange) {
    grid = gridViewNoExchange;
  }

  @Override
  public View getView (int position, View convertView, ViewGroup parent) {
    MarginFrameLayout mfl = null;
    GridViewNoExchange.GridItemHolder holder = null;
    // Recycled cells already have their child views; only the binding after the build block runs
    // again.
    if (convertView != null) {
      mfl = (MarginFrameLayout) convertView;
      holder = (GridViewNoExchange.GridItemHolder) convertView.getTag();
    } else {
      holder = grid.new GridItemHolder();
      mfl = new MarginFrameLayout(grid.context);

      mfl.setBackgroundResource(R.drawable.deskbtnborder);
      holder.iconView = new TextView(grid.context);
      int percent = 100;
      // scale is a percentage string: "80%" gives 80 and "100%" gives 100. Other lengths keep
      // 100.
      if (TextUtils.isEmpty(grid.scale)) {
        percent = 100;
      } else if (grid.scale.length() == 3) {
        percent = Integer.parseInt(grid.scale.substring(0, 2));
      } else if (grid.scale.length() == 4) {
        percent = Integer.parseInt(grid.scale.substring(0, 3));
      }

      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      // With scale "80%" and btnwth 100, the icon is 80x80 px, and the side margins grow as the
      // icon shrinks: leftmar 20 becomes 100 * 20 / 80 = 25.
      lp.width = percent * grid.btnwth / 100;
      lp.height = percent * grid.btnwth / 100;
      lp.gravity = Gravity.CENTER_HORIZONTAL;
      lp.leftMargin = 100 * grid.leftmar / percent;
      lp.rightMargin = 100 * grid.rightmar / percent;
      // 1000 / percent is integer division: 80% gives 12 and 100% gives 10, which is then
      // multiplied by AppConfig.scaleY.
      lp.topMargin = (int) ((1000 / percent) * AppConfig.scaleY);

      holder.iconView.setLayoutParams(lp);
      mfl.addView(holder.iconView);
      holder.badgeView = new TextView(grid.context);
      holder.badgeView.setBackgroundResource(R.drawable.numbg);
      holder.badgeView.setTextColor(HexColor.WHITE.getRGB());
      holder.badgeView.setTextSize(12);
      holder.badgeView.getPaint().setFakeBoldText(true);
      holder.badgeView.setGravity(Gravity.CENTER);
      holder.badgeView.setPadding(0, 0, 0, 0);
      FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      // The badge's left edge sits 15 dp short of leftmar + btnwth, near the top-right corner of
      // an unscaled button.
      lp2.leftMargin = grid.leftmar + grid.btnwth - AppConfig.dpToPx(15);
      lp2.topMargin = grid.topmar;
      lp2.gravity = Gravity.LEFT | Gravity.TOP;
      holder.badgeView.setLayoutParams(lp2);
      mfl.addView(holder.badgeView);
      holder.labelView = new TextView(grid.context);
      holder.labelView.setLines(2);
      // With this userKey the default label colour is dark grey 0x333333, otherwise white; a grid
      // fontcolor overrides either default.
      if ("file:///css/style1.css".equals(AppConfig.userKey)) {
        if (grid.fontcolor == null) {
          holder.labelView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        } else {
          holder.labelView.setTextColor(grid.fontcolor.getRGB());
        }
      } else {
        if (grid.fontcolor == null) {
          holder.labelView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        } else {
          holder.labelView.setTextColor(grid.fontcolor.getRGB());
        }
      }
      holder.labelView.setEllipsize(TruncateAt.MIDDLE);
      holder.labelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
      holder.labelView.setTextSize((float) grid.fontsize);
      holder.labelView.setPadding(0, 0, 0, 0);
      FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      // The label spans 94% of the column width with 3% margins on each side; its top and bottom
      // margins are the grid's values less 20 px scaled by scaleY.
      lp3.leftMargin = (int) (grid.columnWidth * 0.03);
      lp3.rightMargin = (int) (grid.columnWidth * 0.03);
      lp3.topMargin = (int) (grid.texttopmar - 20 * AppConfig.scaleY);

      lp3.bottomMargin = (int) (grid.bottommar - 20 * AppConfig.scaleY);
      lp3.width = (int) (grid.columnWidth * 0.94);
      lp3.gravity = Gravity.CENTER_HORIZONTAL;
      holder.labelView.setLayoutParams(lp3);
      mfl.addView(holder.labelView);
      holder.deleteView = new TextView(grid.context);
      holder.deleteView.setBackgroundResource(R.drawable.deskdel);
      FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      // The delete mark sits at the icon's top-left, 10 px further left, sized to two fifths of
      // btnwth, so btnwth 100 gives 40x40.
      lp4.leftMargin = grid.leftmar - 10;
      lp4.topMargin = grid.topmar;
      lp4.width = grid.btnwth * 2 / 5;
      lp4.height = grid.btnwth * 2 / 5;
      lp4.gravity = Gravity.LEFT | Gravity.TOP;
      holder.deleteView.setLayoutParams(lp4);
      mfl.addView(holder.deleteView);
    }
    // Position ranges for 3 static and 2 selected items: 0–2 static, 3–4 selected, 5 add/done, 6
    // onward filler.
    if (position < grid.staticFunction.size()) {
      FunctionItem2 fi = (FunctionItem2) grid.staticFunction.get(position);
      holder.item = fi;
      int index;
      // 设置按钮图标
      String icon = fi.getIcon();
      // Icon "pay.png" looks up drawable "pay"; a missing icon, no dot, or no matching drawable
      // falls back to deskicondef.
      if (icon != null) {
        index = icon.indexOf(".");
        if (index != -1) {
          int resourceId = grid.context.getResources().getIdentifier(icon.substring(0, index), "drawable", grid.context.getPackageName());
          if (resourceId != 0) {
            holder.iconView.setBackgroundResource(resourceId);
          } else {
            holder.iconView.setBackgroundResource(R.drawable.deskicondef);
          }
        } else {
          holder.iconView.setBackgroundResource(R.drawable.deskicondef);
        }
      } else {
        holder.iconView.setBackgroundResource(R.drawable.deskicondef);
      }
      // Static items never show a delete mark, even in delete mode.
      holder.deleteView.setVisibility(View.INVISIBLE);
      // 设置按钮名称
      String text = fi.getName();
      // Names over 10 characters keep the first 7, then "...", then the last 2: "ABCDEFGHIJKL"
      // becomes "ABCDEFG...KL".
      if (text.length() > 10) {
        text = text.substring(0, 7) + "..." + text.subSequence(text.length() - 2, text.length());
      }
      holder.labelView.setText(text);
      // 设置角标
      String num = fi.getNum();
      // Hidden first so a recycled cell never keeps the previous item's badge; it shows only when
      // num parses to a positive int: "3" shows, while "0", "-1" and "abc" stay hidden.
      holder.badgeView.setVisibility(View.INVISIBLE);
      if (num != null) {
        int rs = 0;
        try {
          rs = Integer.parseInt(num);
        } catch (NumberFormatException e) {
          rs = 0;
        }
        if (rs > 0) {
          holder.badgeView.setText(num);
          holder.badgeView.setVisibility(View.VISIBLE);
        }
      }
    } else if (position < (grid.staticFunction.size() + grid.selectFunction.size())) {
      // The index is offset by the static count, so selected items start at 0 in their own list.
      FunctionItem2 fi = (FunctionItem2) grid.selectFunction.get(position - grid.staticFunction.size());
      holder.item = fi;

      int index;
      // 设置按钮图标
      String icon = fi.getIcon();
      if (icon != null) {
        index = icon.indexOf(".");
        if (index != -1) {
          int resourceId = grid.context.getResources().getIdentifier(icon.substring(0, index), "drawable", grid.context.getPackageName());
          if (resourceId != 0) {
            holder.iconView.setBackgroundResource(resourceId);
          } else {
            holder.iconView.setBackgroundResource(R.drawable.deskicondef);
          }
        } else {
          holder.iconView.setBackgroundResource(R.drawable.deskicondef);
        }
      } else {
        holder.iconView.setBackgroundResource(R.drawable.deskicondef);
      }
      // Outside delete mode the mark is GONE rather than INVISIBLE.
      if (!grid.delstate) {
        holder.deleteView.setVisibility(View.GONE);
      } else {
        holder.deleteView.setVisibility(View.VISIBLE);
      }

      // 设置按钮名称
      String text = fi.getName();
      if (text.length() > 10) {
        text = text.substring(0, 7) + "..." + text.subSequence(text.length() - 2, text.length());
      }
      holder.labelView.setText(text);
      // 设置角标
      String num = fi.getNum();
      holder.badgeView.setVisibility(View.INVISIBLE);
      if (num != null) {
        int rs = 0;
        try {
          rs = Integer.parseInt(num);
        } catch (NumberFormatException e) {
          rs = 0;
        }
        if (rs > 0) {
          holder.badgeView.setText(num);
          holder.badgeView.setVisibility(View.VISIBLE);
        }
      }
    }
    // 表明是添加按钮
    else if (position == (grid.staticFunction.size() + grid.selectFunction.size())) {
      holder.deleteView.setVisibility(View.INVISIBLE);
      // In delete mode the add cell becomes a done cell whose item is "finish".
      if (!grid.delstate) {
        holder.iconView.setBackgroundResource(R.drawable.deskadd);
        holder.item = "add";
        holder.labelView.setText(R.string.add);
      } else {
        holder.iconView.setBackgroundResource(R.drawable.deskdone);
        holder.item = "finish";
        holder.labelView.setText(R.string.done);
      }
      holder.badgeView.setVisibility(View.INVISIBLE);
    }
    // 表明是补充空类型
    else {
      // Filler cells swap the icon background for plain white and clear the label.
      holder.item = "make-up";
      holder.deleteView.setVisibility(View.INVISIBLE);
      holder.badgeView.setVisibility(View.INVISIBLE);
      holder.iconView.setBackgroundColor(Color.WHITE);
      holder.labelView.setText("");
    }
    // New cells need the holder as their tag so that later recycling can find it.
    mfl.setTag(holder);
    return mfl;
  }

  @Override
  public long getItemId (int position) {
    // Ids and items are not served through the adapter; each cell's data is the holder's item.
    return 0;
  }

  @Override
  public Object getItem (int position) {
    return null;
  }

  @Override
  public int getCount () {
    // 补足最后一行的空格
    int rest = (grid.staticFunction.size() + grid.selectFunction.size() + 1) % (grid.totalcolumn > 0 ? grid.totalcolumn : 1);
    int ex = 0;
    if (rest != 0)// 表明不能凑齐一行
    {
      int circle = (grid.totalcolumn > 0 ? grid.totalcolumn : 1) - rest;
      if (circle > 0) {
        ex = circle;
      }
    }
    return grid.staticFunction.size() + grid.selectFunction.size() + 1 + ex;
  }

}
