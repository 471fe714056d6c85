/*
 * Adapter for the ScrollGrid's cells: fixed functions first, then user-selected functions, then
 * one trailing cell that reads add or done depending on the grid's delete mode. Each cell's view
 * tag is an ItemViewHolder whose payload is either the FunctionItem2 shown or the string "add" or
 * "finish". The grid's click listener reads that payload instead of calling getItem.
 */
package com.wellebex.mobile.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.util.FunctionItem2;

class ScrollGridAdapter extends BaseAdapter {

    final ScrollGrid grid;

    ScrollGridAdapter(ScrollGrid grid) {
        this.grid = grid;
    }

    @Override
    public int getCount() {
        // One extra cell for the trailing add/done button; e.g. 3 static and 2 selected functions
        // give 6 cells: 0–2 static, 3–4 selected, 5 the button.
        return grid.staticFunction.size() + grid.selectFunction.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Cell data is carried by the holder payload on the view tag instead; this always returns
        // null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,final ViewGroup parent) {

        final ScrollGrid.ItemViewHolder holder;

        // A recycled view keeps its holder, so each branch below resets the payload, icon, label
        // and delete-mark visibility itself.
        if (convertView != null) {
            holder = (ScrollGrid.ItemViewHolder) convertView.getTag();

        } else {
            //创建布局文件
            convertView = LayoutInflater.from(grid.context).inflate(R.layout.gridviewitem,null);

            //创建viewholder对象
            holder = grid.new ItemViewHolder();
            //初始化布局中的控件
            holder.textName = (TextView) convertView.findViewById(R.id.delTxt);
            holder.imageIcon = (TextView) convertView.findViewById(R.id.imgTxt);
            holder.textId = (TextView) convertView.findViewById(R.id.nameTxt);
            // This styling is applied only when a view is inflated, so a later change to
            // grid.fontsize reaches newly inflated cells only.
            holder.textId.setTextColor(HexColor.WHITE.getRGB());
            //设置文字居中,文字过长时在中间显示省略号
            holder.textId.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            holder.textId.setGravity(Gravity.CENTER);

            holder.textId.setTextSize(grid.fontsize);

            //删除按钮（背景）
            holder.textName.setBackgroundResource(R.drawable.deskdel);
        }

        //静态功能
        if (position < grid.staticFunction.size()) {

            // Fixed functions fill the first positions; their delete mark is made INVISIBLE, which
            // still reserves its space.
            FunctionItem2 functionItem2 = grid.staticFunction.get(position);
            holder.payload = functionItem2;
            // The icon is the drawable named by img up to its first dot, e.g. "card.png" gives
            // "card"; no img, no dot or no such drawable falls back to deskicondef.
            String imgStr = functionItem2.getImg();
            if (imgStr != null) {
                int pointIndex = imgStr.indexOf(".");
                if (pointIndex != -1) {
                    String imgName = imgStr.substring(0, pointIndex);
                    int imgResId = grid.context.getResources()
                            .getIdentifier(imgName, "drawable",
                                    grid.context.getPackageName());
                    if (imgResId != 0) {
                        holder.imageIcon.setBackgroundResource(imgResId);
                    } else {
                        //使用默认功能的图标，功能背景图片
                        holder.imageIcon.setBackgroundResource(R.drawable.deskicondef);
                    }
                } else {
                    //使用默认功能的图标，功能背景图片
                    holder.imageIcon.setBackgroundResource(R.drawable.deskicondef);
                }
            } else {
                //使用默认功能的图标，功能背景图片
                holder.imageIcon.setBackgroundResource(R.drawable.deskicondef);
            }
            //静态功能不显示删除标记
            holder.textName.setVisibility(View.INVISIBLE);
            //设置功能的name
            holder.textId.setText(functionItem2.getValue());
        } else if (position < grid.staticFunction.size() + grid.selectFunction.size()) {
            //用户功能
            FunctionItem2 functionItem2 = grid.selectFunction.get(position - grid.staticFunction.size());
            // Selected items follow the static ones, so the list index is the position minus the
            // static count; e.g. position 4 with 3 static items reads selectFunction index 1.
            holder.payload = functionItem2;
            String imgStr = functionItem2.getImg();
            if (imgStr != null) {
                int pointIndex = imgStr.indexOf(".");
                if (pointIndex != -1) {
                    String imgName = imgStr.substring(0, pointIndex);
                    int imgResId = grid.context.getResources()
                            .getIdentifier(imgName, "drawable",
                                    grid.context.getPackageName());
                    if (imgResId != 0) {
                        holder.imageIcon.setBackgroundResource(imgResId);
                    } else {
                        //使用默认功能的图标，功能背景图片
                        holder.imageIcon.setBackgroundResource(R.drawable.deskicondef);
                    }
                } else {
                    //使用默认功能的图标，功能背景图片
                    holder.imageIcon.setBackgroundResource(R.drawable.deskicondef);
                }
            } else {
                //使用默认功能的图标，功能背景图片
                holder.imageIcon.setBackgroundResource(R.drawable.deskicondef);
            }

            // The delete mark shows only in delete mode; outside it, GONE frees the mark's space,
            // unlike the INVISIBLE used for static items and the trailing cell.
            if (!grid.delstate) {
                holder.textName.setVisibility(View.GONE);
            } else {

                holder.textName.setVisibility(View.VISIBLE);
            }
            //设置功能的name
            holder.textId.setText(functionItem2.getValue());
        } else {
            //添加功能的按钮及的已完成
            holder.textName.setVisibility(View.INVISIBLE);
            // The trailing cell keeps the same icon in both modes; only its label and payload
            // switch, and the payload string tells the click listener whether to open the add
            // dialog or leave delete mode.
            if (!grid.delstate) {
                holder.imageIcon.setBackgroundResource(R.drawable.ic_add);
                holder.payload = "add";
                holder.textId.setText(R.string.add);
            } else {
                holder.imageIcon.setBackgroundResource(R.drawable.ic_add);
                holder.payload = "finish";
                holder.textId.setText(R.string.done);

            }
        }

        // Stored on every call, so the click listener finds the holder with the payload just set.
        convertView.setTag(holder);

        return convertView;
    }

}
