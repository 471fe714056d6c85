package com.wellebex.mobile.sliding;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity whose content lies on a SlidingMenu: setContentView fills the content, and
 * setBehindContentView the menu behind it; the menu is put on screen in onPostCreate. An open menu is opened again after a restart.
 */
public class SlidingActivity extends Activity {

	SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, menu, false));
	}

	@Override
	public void setContentView(View view) {
		menu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		menu.setContent(view);
	}

	public void setBehindContentView(View view) {
		menu.setMenu(view);
	}

	public SlidingMenu obtainSlidingMenu() {
		return menu;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attached here, after the subclass's onCreate, so that it can still request window features.
		super.setContentView(menu);
		if (savedInstanceState != null) {
			menu.post(new MenuToggleTask(this, savedInstanceState.getBoolean("SlidingActivity.open"),
					savedInstanceState.getBoolean("SlidingActivity.secondary")));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("SlidingActivity.open", menu.isMenuShowing());
		outState.putBoolean("SlidingActivity.secondary", menu.isSecondaryMenuShowing());
	}
}
