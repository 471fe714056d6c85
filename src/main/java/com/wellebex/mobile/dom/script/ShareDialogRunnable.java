/*
 * Shows a share dialog inflated from share_layout and placed at the bottom of the screen. Its
 * three text views, share_weixin_txt, share_weibo_txt and share_cancel_txt, share one
 * ShareDialogListener, which tells them apart by the clicked view. args needs at least two
 * entries: args[1] and the dialog go to the listener, and args[0] must be a String or null.
 */
package com.wellebex.mobile.dom.script;

class ShareDialogRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final Object[] args;
  
  ShareDialogRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, Object[] args) {
    this.executor = executor;
    this.args = args;
  }

  public void run() {
    android.view.LayoutInflater layoutInflater= android.view.LayoutInflater.from(executor.rendererContext.getContext());
      android.view.View view = layoutInflater.inflate(com.gzbank.mbank.externalpk.R.layout.share_layout, null);
      android.app.AlertDialog.Builder imgsave = new android.app.AlertDialog.Builder(executor.rendererContext.getContext());
      imgsave.setView(view);
      // Created before show so that its window can be given bottom gravity before it appears.
      android.app.AlertDialog d = imgsave.create();
      
      android.widget.TextView weixin_txt = (android.widget.TextView)view.findViewById(com.gzbank.mbank.externalpk.R.id.share_weixin_txt);
      android.widget.TextView weibo_txt = (android.widget.TextView)view.findViewById(com.gzbank.mbank.externalpk.R.id.share_weibo_txt);
      android.widget.TextView cancel_txt = (android.widget.TextView)view.findViewById(com.gzbank.mbank.externalpk.R.id.share_cancel_txt);
      
      d.getWindow().setGravity(android.view.Gravity.BOTTOM);
      d.show();
      // executor.new is needed because ShareDialogListener is an inner class of ScriptExecutor and
      // needs an enclosing instance; the cast throws ClassCastException if args[0] is not a
      // String.
      ScriptExecutor.ShareDialogListener listener = executor.new ShareDialogListener(args[1], d, (String)args[0]);
      // Listeners are set after show; the views already exist once inflated, so this order still
      // works.
      cancel_txt.setOnClickListener(listener);
      weixin_txt.setOnClickListener(listener);
      weibo_txt.setOnClickListener(listener);
  }
}
