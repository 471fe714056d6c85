/*
 * OK handler for the alert shown for a fixed function; it keeps the listener that showed the alert
 * and takes no action, so OK just closes the alert.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

class AddFunctionStaticOkListener implements android.content.DialogInterface.OnClickListener {

    final AddFunctionDialog.StaticFunctionClickListener clickListener;

    AddFunctionStaticOkListener(AddFunctionDialog.StaticFunctionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //可以点击ok按钮，什么也不做的退出来dialog窗口
    }
}
