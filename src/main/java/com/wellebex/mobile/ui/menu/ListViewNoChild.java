/*
 * Shows a list of FunctionItem values through its own adapter, one TextView per row. A press on
 * one row that is released over another becomes a drop callback. setItems keeps the caller's list
 * itself, not a copy, so later addSelected and delSelected calls change that same list.
 */
package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.mobile.util.FunctionItem;

import java.util.ArrayList;

/**
 * The list of the user's chosen functions (no child rows). A row dragged to another place is
 * reported to the DropListener, which reorders the items.
 */
public class ListViewNoChild extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private ArrayList<FunctionItem> items = new ArrayList<FunctionItem>();
	private DropListener dropListener;
	/**
	 * Row under the last ACTION_DOWN, or INVALID_POSITION when there is none or after a drop.
	 */
	private int dragFrom = INVALID_POSITION;

	public BaseAdapter showAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only when it is a TextView; otherwise a new plain TextView
			// is made.
			TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			text.setText(items.get(position).getValue());
			return text;
		}
	};

	public ListViewNoChild(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(showAdapter);
	}

	/** Shows the given list (the panel's selected functions); drops reorder it. */
	public void setItems(ArrayList<FunctionItem> items, DropListener listener) {
		this.items = items;
		this.dropListener = listener;
		showAdapter.notifyDataSetChanged();
	}

	public void addSelected(FunctionItem item) {
		// Removing by id first keeps ids unique and moves a re-added item to the end: adding id b
		// to [a, b, c] gives [a, c, b].
		delSelected(item.id);
		items.add(item);
		showAdapter.notifyDataSetChanged();
	}

	public void delSelected(String id) {
		// Walking backwards lets remove(i) run without skipping the next element; a null id
		// removes nothing.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (id != null && id.equals(items.get(i).id))
				items.remove(i);
		}
		showAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Example: down on row 2 and up on row 5 calls drop(2, 5); an up on row 2 or outside
			// any row sends nothing and leaves dragFrom set until the next down.
			dragFrom = position;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && dragFrom != INVALID_POSITION
				&& position != INVALID_POSITION && position != dragFrom) {
			if (dropListener != null)
				dropListener.drop(dragFrom, position);
			dragFrom = INVALID_POSITION;
		}
		// The event is always passed on, so normal clicks and scrolling still reach the ListView.
		return super.onTouchEvent(ev);
	}
}
