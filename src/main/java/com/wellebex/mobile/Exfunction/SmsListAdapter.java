/*
 * Adapter that shows the activity's filteredContacts strings as single-choice checked rows. It
 * reads the list from the activity on every call rather than keeping a copy, and reuses rows
 * through a view holder kept in each view's tag.
 */
package com.wellebex.mobile.Exfunction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.gzbank.mbank.externalpk.R;

class SmsListAdapter extends BaseAdapter {
    final ReadSMSActivity activity;

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    SmsListAdapter(ReadSMSActivity readsmsactivity) {
        super();
        activity = readsmsactivity;
    }

    @Override
    public int getCount() {
        // A list that is not yet set counts as empty, giving zero rows.
        if(activity.filteredContacts != null)
            return activity.filteredContacts.size();
        else
            return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if(i > activity.filteredContacts.size())
            return null;
        // A reused row already carries its holder in the tag, so only its text changes.
        if(view != null) {
            ReadSMSActivity.ViewHolder viewToText = (ReadSMSActivity.ViewHolder)view.getTag();
            viewToText.checkBox.setText(activity.filteredContacts.get(i));
            return view;
        } else {            
            CheckedTextView checkedtextview = (CheckedTextView) LayoutInflater.from(activity).inflate(R.layout.simple_list_item_single_choice, null);
            // ViewHolder is an inner class of the activity, so it needs that instance to be built;
            // storing it in the tag lets the reuse branch find it.
            ReadSMSActivity.ViewHolder viewholder = activity.new ViewHolder();            
            viewholder.checkBox = checkedtextview;
            viewholder.checkBox.setText(activity.filteredContacts.get(i));
            checkedtextview.setTag(viewholder);            
            return checkedtextview;
        }
    }
}
