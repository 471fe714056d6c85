/*
 * Runs ForegroundAppChecker on a Timer thread every 500 ms, after a first delay of 500 ms. It runs
 * from the first start request until the service is destroyed, and then both timer and task are
 * cancelled.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class ProtectService extends Service{
	
	Timer timer = new Timer();
	TimerTask  task = new ForegroundAppChecker(this) ;
	long delayMs = 500;
	long periodMs = 500;
	
	boolean started = false ;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null ;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent , int startId){
		// Later start requests are skipped because a TimerTask can be scheduled only once;
		// scheduling it again throws IllegalStateException.
		if(!started){
			timer.scheduleAtFixedRate(task, delayMs , periodMs);
			this.started= true ;
		}
	}
	
	@Override
	public void onDestroy() {
		if(this.timer!=null){
			this.timer.cancel() ;
			this.timer = null  ;
		}
		if(this.task!=null){
			this.task.cancel() ;
			this.task = null ;
		}
		super.onDestroy();
	}


}
