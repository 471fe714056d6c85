/*
 * Dialog click listener tied to one ReadSMSActivity, which serves both as the sender of the
 * broadcast and as the screen it closes.
 */
package com.wellebex.mobile.Exfunction;

import android.content.DialogInterface;
import android.content.Intent;

class SmsConfirmListener implements android.content.DialogInterface.OnClickListener{
    final ReadSMSActivity activity;

    SmsConfirmListener(ReadSMSActivity readsmsactivity) {
        super();
        activity = readsmsactivity;
    }
    
    /**
     * The button index is not checked, so every button wired to this listener takes the same path.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i){
    	// Confirming reports an empty readResult on the com.wellebex.readSMS broadcast, then closes
    	// the activity.
    	Intent it = new Intent();
    	it.setAction("com.wellebex.readSMS");
    	it.putExtra("readResult", "");
    	activity.sendBroadcast(it);    	
        activity.finish();    	
    }
}
