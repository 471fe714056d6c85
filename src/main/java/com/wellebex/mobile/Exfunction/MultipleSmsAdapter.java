/*
 * Supplies rows for the multi-select contact picker straight from the activity's filteredContacts,
 * so a filter applied there shows as soon as notifyDataSetChanged is called. Each row is a single
 * CheckedTextView, and its holder is kept in the view's tag.
 */
package com.wellebex.mobile.Exfunction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.gzbank.mbank.externalpk.R;

class MultipleSmsAdapter extends BaseAdapter {

	MultipleSmsAdapter(ReadMultipleSMSActivity sms) {
		super();
		this.activity = sms;
	}

	final ReadMultipleSMSActivity activity;

	/**
	 * Counts the activity's current filteredContacts on every call, because refreshList replaces
	 * that list with a new object.
	 */
	public int getCount() {
		return activity.filteredContacts == null ? 0
				: activity.filteredContacts.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Check marks belong to ListView positions, so a reused row has its check set from
	 * selectedNames by matching the row text. After filtering moves an entry to a new position,
	 * the check follows the entry, not the old position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position > this.activity.filteredContacts.size()) {
			return view;
		}
		if (convertView != null)// 有缓存，不需要重新生成
		{
			view = convertView;
			// 取得保存到view的ViewHolder,把数据保存到view中
			ReadMultipleSMSActivity.MultipleViewHolder holder = (ReadMultipleSMSActivity.MultipleViewHolder) view.getTag();
			// 取得当前位置的数据设置给部件,完成数据的适配
			String str = activity.filteredContacts.get(position);
			holder.checkBox.setText(str);
			if(activity.selectedNames.contains(str)){
				activity.getListView().setItemChecked(position, true);
			}else{
				activity.getListView().setItemChecked(position, false);
			}
		} else {
			// 没有缓存，需要生成
			// 得到一个LayoutInflater用来把xml布局文件设置给view
			LayoutInflater inflater = LayoutInflater.from(activity);
			// 把自定义的布局文件设置给view
			view = inflater.inflate(
					R.layout.simple_list_item_multiple_choice, null);
			// 创建一个ViewHolder保存布局文件上的部件
			ReadMultipleSMSActivity.MultipleViewHolder holder = activity.new MultipleViewHolder();
			holder.checkBox = (CheckedTextView) view;
			// 首次进来设置相应数据，以后不需要
			holder.checkBox.setText(activity.filteredContacts.get(position));
			// 将ViewHolder保存到view中
			view.setTag(holder);
		}
		return view;
	}
}
