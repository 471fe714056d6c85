package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;

import java.util.ArrayList;

/**
 * A one-level menu list: one row per element; a click runs the row's onclick after the page has
 * slid back from the left or the right menu.
 */
public class ListViewOneStep extends ListView {

	ArrayList<Element> elements;
	Context context;
	Handler handler;
	private boolean leftMark;

	public ListViewOneStep(Context context, Handler handler, ArrayList<Element> elements, boolean leftMark) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.elements = elements;
		this.leftMark = leftMark;
		setAdapter(new ListViewOneStepAdapter(this));
		setOnItemClickListener(new ListViewItemClickListener(this));
	}

	/** true when the list is in the left menu. */
	public boolean getLeftMark() {
		return leftMark;
	}

	class OneStepHolder {
		TextView text;
		ImageView icon;
	}
}
