/*
 * Key listener for the ReadSMSActivity dialog that gives the back key the same outcome as the
 * confirm button.
 */
package com.wellebex.mobile.Exfunction;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

class SmsKeyListener implements android.content.DialogInterface.OnKeyListener {
    final ReadSMSActivity activity;

    SmsKeyListener(ReadSMSActivity readsmsactivity) {
        super();
        activity = readsmsactivity;
    }
    
    @Override
    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event) {
    	// Releasing the back key on the dialog broadcasts an empty readResult and
    	// finishes the activity.
    	if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
    		return false;
    	}
    	Intent it = new Intent();
    	it.setAction("com.wellebex.readSMS");
    	it.putExtra("readResult", "");
    	activity.sendBroadcast(it);        	
        activity.finish();
       	// Returning false leaves the key unconsumed, so the dialog's default back handling still
       	// runs.
       	return false;
    }

}
