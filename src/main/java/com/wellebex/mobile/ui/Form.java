package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;

/**
 * A form lays out its fields as a box does; its refresh is posted as a FormRefreshRunnable.
 */
public class Form extends Box {

	private Handler handler;

	public Form(Context context, Handler handler) {
		super(context, handler);
		this.handler = handler;
	}

	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new FormRefreshRunnable(this));
		}
	}
}
