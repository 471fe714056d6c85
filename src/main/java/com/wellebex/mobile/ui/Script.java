package com.wellebex.mobile.ui;

import android.content.Context;

/**
 * A script element: its code is run by the document's ScriptExecutor, so the view, like Hidden, only holds the
 * element and takes no space.
 */
public class Script extends Hidden {

	public Script(Context context) {
		super(context);
	}
}
