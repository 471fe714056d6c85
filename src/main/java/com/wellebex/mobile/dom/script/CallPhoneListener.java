/*
 * Places a phone call when OK is pressed in the call dialog, by starting an ACTION_CALL intent
 * whose tel: URI is built from the stored number.
 */
package com.wellebex.mobile.dom.script;

class CallPhoneListener implements android.content.DialogInterface.OnClickListener {
  
  final com.wellebex.mobile.dom.script.CallPhoneDialogRunnable outer;
  
  private final java.lang.String number;
  
  CallPhoneListener(com.wellebex.mobile.dom.script.CallPhoneDialogRunnable outer, java.lang.String number) {
    this.outer = outer;
    this.number = number;
  }

  public void onClick(android.content.DialogInterface dialog, int which) {
    // Saved so that the shared full-screen flag can be put back if the call activity cannot be
    // started.
    boolean previousFullScreen = com.wellebex.mobile.util.AppConfig.fullScreen;
    try {
      android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_CALL, android.net.Uri.parse("tel:"+number));

      // Set before startActivity; restored below if the start throws.
      com.wellebex.mobile.util.AppConfig.fullScreen = true;  
      outer.executor.rendererContext.getContext().startActivity(intent);
    }
    catch (Exception e) {
      // Any failure to start, such as no activity for the intent or a missing call permission,
      // restores the flag and reports it in a long toast.
      com.wellebex.mobile.util.AppConfig.fullScreen = previousFullScreen;
      android.widget.Toast.makeText(outer.executor.rendererContext.getContext(), com.gzbank.mbank.externalpk.R.string.startCallerror, android.widget.Toast.LENGTH_LONG).show();
    }
  }
}
