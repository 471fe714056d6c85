/*
 * Full-width progress dialog built from the progress layout. It sizes its window before each
 * content view is set, and it routes the back key through BackKeyListener, which may keep it open.
 * Touches outside the dialog do not close it.
 */
package com.wellebex.mobile.ui.plus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.AppConfig;

public class LoadingDialog extends Dialog {

  public LoadingDialog(Context context) {
    super(context, R.style.Open_dialog);
    this.setContentView(R.layout.progress);
    this.setCanceledOnTouchOutside(false);

    this.setOnKeyListener(this.keyListener);
  }

  /**
   * Field initializers run right after super() and before the constructor body, so this is
   * non-null when setOnKeyListener runs.
   */
  private DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

  @Override
  public void setContentView(int layoutResID) {
    // The window size is set before the layout is inflated, on every setContentView call,
    // including the one in the constructor.
    setDialogLayout(getWindow().getAttributes());
    super.setContentView(layoutResID);
  }

  private void setDialogLayout(final ViewGroup.LayoutParams Params) {

    DisplayMetrics outMetrics = new DisplayMetrics();
    AppStarter.browser.getWindowManager()
        .getDefaultDisplay().getMetrics(outMetrics);
    
    Rect r = new Rect(); 
    
    this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

    // The window attributes object is changed in place: height is AppConfig.offsetY, truncated to
    // int, and width is the full screen width in pixels from the activity's display metrics.
    Params.height = (int) AppConfig.offsetY;
    Params.width = outMetrics.widthPixels;
}
}
