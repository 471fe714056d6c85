/*
 * Main sliding-menu activity. onCreate sets up the shake sensor and sound, starts ProtectService,
 * lets AppStarter initialise the app, and makes two LinearLayouts the left behind view and right
 * secondary menu. Menu, key and most lifecycle callbacks are passed on to AppStarter. The shake
 * listener is registered in onResume and unregistered in onStop. Activity results are passed to
 * every registered ResultListener, and a MapView built by initMap follows onPause and onResume.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.wellebex.mobile.sliding.SlidingActivity;
import com.wellebex.mobile.sliding.SlidingMenu;
import com.wellebex.mobile.util.AppConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HSBrowser extends SlidingActivity {

    private AppStarter browserMenu;
	public MapView mapView;

	private ViewGroup leftContainer;
	private ViewGroup rightContainer;
	
	public ViewGroup getLeftContainer(){
		return this.leftContainer;	
	}

    public ViewGroup getRightContainer(){
    	return this.rightContainer;
    }

    public SlidingMenu getSlidingMenu(){
    	return this.slidingMenu ;
    }

	SlidingMenu slidingMenu ;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sensor manager and accelerometer are looked up first, because onResume registers
		// shakeListener against them and always runs after onCreate.
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Sets up soundPool and soundIds before ShakeSoundLoader starts; until an id is stored
		// under key 0, playSound does nothing.
		initSound();
		
		// Started on every activity creation; the service's started flag keeps its timer from
		// being scheduled twice.
		Intent prot = new Intent(this,ProtectService.class);
		startService(prot);
		
		
		// Every menu, key and lifecycle forward below goes through this AppStarter, so those
		// callbacks need onCreate to have run.
		browserMenu = new AppStarter(this);
		browserMenu.initApp();
		
		//开启硬件加速
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		//禁止截屏
		if (AppConfig.pushEnabled) {
			// Screenshots are blocked only when AppConfig.pushEnabled is true; otherwise the
			// window keeps its default flags.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

	    leftContainer = new LinearLayout(this) ;
		rightContainer = new LinearLayout(this) ;

		//设置两个区域的宽度
		LayoutParams leftLp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		LayoutParams rightLp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		this.leftContainer.setLayoutParams(leftLp);
		this.rightContainer.setLayoutParams(rightLp);
		
		// The left container is the primary behind view and the right container the secondary
		// menu; the behind width is 300 dp converted to pixels by AppConfig, with a 0.35 fade.
		setBehindContentView(this.leftContainer);
	    this.slidingMenu = obtainSlidingMenu() ;
	    this.slidingMenu.setMode(1);
		this.slidingMenu.setSecondaryMenu(this.rightContainer);
		this.slidingMenu.setTouchModeAbove(0);
		this.slidingMenu.setBehindWidth(AppConfig.dpToPxRounded(300.0f));
		this.slidingMenu.setFadeDegree(0.35f);
	}
	
	SoundPool soundPool;
	HashMap<Integer,Integer> soundIds;
	private void initSound() {
		// The null checks let initSound run again without replacing an existing pool or map. The
		// pool plays at most 2 streams at once on the system stream, with source quality 5.
		if(soundPool==null){
			soundPool = new SoundPool(2,AudioManager.STREAM_SYSTEM,5);
		}
		if(soundIds==null){
			soundIds = new HashMap<Integer, Integer>();
		}
		
		ShakeSoundLoader soundLoader = new ShakeSoundLoader(this);
		soundLoader.start();
	}
	
	/**
	 * Plays the id stored under key 0 at full left and right volume, priority 0, no loop, at 1.2x
	 * speed. Does nothing if there is no pool or no id stored yet.
	 */
	final void playSound() {    
		if(soundPool!=null){
			Integer soundId = soundIds.get(0);
			if(soundId!=null){
				soundPool.play(soundId, 1, 1, 0,0,1.2f);
			}
		}
	} 

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
  		super.onConfigurationChanged(newConfig);
    }

	public boolean onCreateOptionsMenu(Menu menu) {
		return browserMenu.inflateMenu(menu) ;
	}
	
	/**
	 * Gets every onActivityResult call; register it through addResultListener.
	 */
	public interface ResultListener {
		void onRcvResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * The copy-on-write list lets onActivityResult iterate over a snapshot while a listener adds
	 * or removes listeners during its own callback.
	 */
	private List<ResultListener> resultListeners = new CopyOnWriteArrayList<ResultListener>();

	/**
	 * Builds a full-size MapView at zoom level 20 and resumes it at once; this method does not add
	 * it to any layout. Once mapView is set, onPause and onResume pass the lifecycle on to it.
	 */
	public void initMap() {
        BaiduMapOptions options = new BaiduMapOptions();

        MapStatus mapStatus = new MapStatus.Builder().zoom(20).build();

        options.mapStatus(mapStatus);

        mapView = new MapView(this, options);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        mapView.setLayoutParams(layoutParams);

        mapView.onResume();
    }


	public boolean onPrepareOptionsMenu(Menu menu) {
		return browserMenu.prepareMenu(menu) ;
	}
	
	public boolean onOptionsItemSelected(MenuItem cmd) {
		return browserMenu.onMenuItemSelected(cmd) ;
	}


	protected void onStart() {
		super.onStart();
		browserMenu.onPause();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only after a stop, so this pairs with enterBackground in onStop.
		browserMenu.resumeFromBackground() ;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// AppStarter decides every key, Back included, and its answer is returned as is;
		// super.onKeyDown is never called.
		return browserMenu.handleKey(keyCode, event) ;
	}


	@Override
	protected void onStop() {
		super.onStop();
		browserMenu.enterBackground() ;
		// The accelerometer listener is dropped while the activity is not visible and registered
		// again in onResume.
		sensorManager .unregisterListener(shakeListener, accelerometer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
		   mapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
		   mapView.onResume();
		}
		

		  // SENSOR_DELAY_GAME gives fast sampling for shake detection; the listener is registered
		  // again on every resume.
		  sensorManager .registerListener(shakeListener, accelerometer,SensorManager.SENSOR_DELAY_GAME);
	}

	public AppStarter getBrowserMenu() {
		return browserMenu ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first touch-down hides the keyboard; moves and lifts go straight to the default
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View focusview = getCurrentFocus();
			if (focusview != null) {
				hideKeyboard(focusview);				
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * 隐藏软键盘
	 * @param v
	 */
	public void hideKeyboard(View v){
		// A view that is not attached has no window token, so there is no keyboard to hide.
		if(v.getWindowToken()!=null){
			InputMethodManager inputManager = 
		    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		    inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		HSBrowserApplication app=(HSBrowserApplication)getApplication();
		// Dismisses and clears the shared loading view so it does not outlive this activity's
		// window.
		if(RendererContext.loadingView!=null){
			RendererContext.loadingView.dismiss();
			RendererContext.loadingView=null;
		}
		if(soundPool!=null){
			soundPool.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each registered listener gets the same request code, result code and data, in the order
		// they were added.
		Iterator<ResultListener> iterator = resultListeners.iterator();
		while (iterator.hasNext()) {
			ResultListener resultListener = iterator.next();
			resultListener.onRcvResult(requestCode, resultCode, data);
		}
	}
	
	
	
	public void addResultListener(ResultListener resultListener) {
		// Null and duplicate registrations are ignored, so each listener gets a given result at
		// most once.
		if (resultListener != null && !resultListeners.contains(resultListener))
			this.resultListeners.add(resultListener);
	}

	public void removeResultListener(ResultListener resultListener) {
		if (resultListener != null && resultListeners.contains(resultListener))
			this.resultListeners.remove(resultListener);
	}
	
	int shakeIntervalMs = 2500;
	
	long lastShakeTime =0;
	long lastUpdateTime = 0;
	float lastX = 0.0f, lastY = 0.0f, lastZ = 0.0f;

	private SensorManager sensorManager;
	private SensorEventListener shakeListener = new ShakeListener(this);

	/**
	 * Set in onCreate; getDefaultSensor returns null on a device without an accelerometer.
	 */
	Sensor accelerometer = null;
	

	
}
