/*
 * Dialog using the shared Open_dialog theme. Each time content is set, it sizes the window to the
 * full screen width and to AppConfig.offsetY in height. It also forwards the back key to the app
 * controller when one exists.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.AppConfig;

/**
 * 统一Dialog样式
 */
public class OpenStyleDialog extends Dialog {
	public OpenStyleDialog(Context context) {
		super(context, R.style.Open_dialog);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void setContentView(View view) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		setDialogSize(layoutParams);
		super.setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (AppStarter.controller != null) {
				AppStarter.controller.handleBackKey();
			}
			break;
		}
		}
		// Returns false for every key, so this dialog never reports a key as handled.
		return false;
	}

	private void setDialogSize(ViewGroup.LayoutParams dlgParams) {
		DisplayMetrics dm = new DisplayMetrics();
		AppStarter.browser.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect outRect = new Rect();  
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		
		// The height comes from AppConfig.offsetY rather than from the display; only the width
		// uses the measured screen pixels.
		dlgParams.height = (int) (AppConfig.offsetY);
		dlgParams.width = dm.widthPixels;
	}
}
