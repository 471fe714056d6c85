/*
 * Sets up process-wide services at startup: the crash handler, the Baidu map SDK, a receiver for
 * two SDK error actions, and Baidu location with high accuracy, a 5000 ms scan span, bd09ll
 * coordinates and addresses. Each fix stores latitude and longitude as strings, plus the city for
 * network fixes. Once a fix repeats the stored coordinates exactly, the listener unregisters and
 * the client is stopped and dropped. Remote file requests go as messages to a background
 * HandlerThread, started on first use, which turns them into RemoteFileService intents. The class
 * also holds the shared ScriptExecutor and the file ErrorListeners.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.wellebex.mobile.crash.CrashHandler;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.remotefile.ErrorListener;
import com.wellebex.mobile.remotefile.RemoteFile;
import com.wellebex.mobile.remotefile.RemoteFileService;

import java.net.URI;
import java.util.Iterator;
import java.util.Vector;

/**
 * Application实现类
 *
 */



public class HSBrowserApplication extends Application{

	
	/**
     * 百度定位服务
     */
	public LocationClient locationClient = null;
	
	public String packageName;
	public LocationListener locationListener = new LocationListener();
	private final static String LOG_TAG = "HSBrowserApplication";
	/**
     * 脚本执行任务
     */
    private ScriptExecutor scriptExecutor = null;

	//百度定位 Action
	public static final String LOCATION_SERVICE_ACTION = "com.wellebex.locationservice";
	
	/**
	 * Empty until the first fix; after that they hold String.valueOf of the double coordinates,
	 * which the listener compares as exact strings.
	 */
	private String latitude = "";
	private String longitude = "";
	private String city = "";

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getCity() {
		return city;
	}
	
	
	/**
	 * @see android.app.Application
	 */
	public void onCreate() {
		CrashHandler crashHandler=CrashHandler.getInstance();
		crashHandler.install(getApplicationContext());	
		packageName = this.getPackageName();
		LocationManager manager=(LocationManager)getSystemService(this.LOCATION_SERVICE);
		appContext = this;
		// Application.onCreate runs before any activity, so the map SDK is set up before
		// HSBrowser.initMap builds a MapView.
		SDKInitializer.initialize(this);	
		
		//注册网络
		registerNetworkReceiver();
		packageName = getPackageName();
		// The listener is registered before startLocation, so the first fix reaches it.
		locationClient = new LocationClient(getApplicationContext());
	    locationClient.registerLocationListener(locationListener);

	    startLocation();
	}
	
	
	public void setScriptExecutor(ScriptExecutor executor){
		this.scriptExecutor=executor;
	}
	
	public ScriptExecutor getScriptExecutor(){
		return scriptExecutor;
	}
	
	
	/**
	 * Runs on handlerThread's looper. Both message codes start RemoteFileService with action
	 * download or getremotefileinfo, passing the message's Bundle as the extras; any other code is
	 * dropped.
	 */
	private class RemoteFileHandler extends Handler{
 		
 		private static final int ACTION_DOWNLOAD_MSG=4;
 		
 		private static final int ACTION_INFO_MSG=5;
 		
		public RemoteFileHandler(Looper looper){
			super(looper);
		}
		
		public void handleMessage(Message msg) {			
			super.handleMessage(msg);
			Bundle data=new Bundle();
			Intent intent=null;
			switch (msg.what) {
			case ACTION_DOWNLOAD_MSG:
				intent = new Intent(HSBrowserApplication.this,RemoteFileService.class);
				intent.setAction("download");
				intent.putExtras(msg.getData());
				startService(intent);
				break;
			case ACTION_INFO_MSG:
				intent = new Intent(HSBrowserApplication.this,RemoteFileService.class);
				intent.setAction("getremotefileinfo");			
				intent.putExtras(msg.getData());
				startService(intent);
				break;
			default:
				break;
			}			
		};
		
	}
	
	
	/**
	 * Created by whichever of requestRemoteFileInfo or startDownload runs first, then shared by
	 * both for the rest of the process.
	 */
	private HandlerThread handlerThread;
	private RemoteFileHandler remoteHandler;
	private Context appContext;
	/**
	 * 获取远程文件的信息
	 * @param uri
	 */
	public  void requestRemoteFileInfo(URI uri){		
		// The first call starts the thread; getLooper blocks until that thread's looper is ready,
		// so the handler can be built right after.
		if (null==remoteHandler) {
			handlerThread=new HandlerThread("HSBrowserApplication-AsyncThread");
			handlerThread.start();
			remoteHandler=new RemoteFileHandler(handlerThread.getLooper());
		}
		Message msg=remoteHandler.obtainMessage(RemoteFileHandler.ACTION_INFO_MSG);
		Bundle args=new Bundle();
		// The java.net.URI goes through its string form into an android.net.Uri, so it can be
		// stored in the Bundle as a Parcelable under key remoteuri.
		args.putParcelable("remoteuri", Uri.parse(uri.toString()));
		msg.setData(args);
		remoteHandler.sendMessage(msg);
	}
	
	/**
	 * 执行下载
	 * @param file
	 */
	public void startDownload(RemoteFile file){
		if (null==remoteHandler) {
			handlerThread=new HandlerThread("HSBrowserApplication-AsyncThread");
			handlerThread.start();
			remoteHandler=new RemoteFileHandler(handlerThread.getLooper());
		}
		Message msg=remoteHandler.obtainMessage(RemoteFileHandler.ACTION_DOWNLOAD_MSG);
		Bundle args=new Bundle();
		// Stored under key remotefile; the message's Bundle becomes the service intent's extras in
		// RemoteFileHandler.
		args.putParcelable("remotefile", file);
		msg.setData(args);
		remoteHandler.sendMessage(msg);
	}
	
	/**
	 * Vector makes each add and each iterator step synchronized on the list; listeners are added
	 * through addFileListener.
	 */
	private Vector<ErrorListener>  fileListeners = new Vector<ErrorListener>();
	
	/**
	 * Each listener gets the same error string, in the order it was added.
	 */
	public void notifyFileListeners(String error){
		Iterator<ErrorListener> iterator = fileListeners.iterator();
		while(iterator.hasNext()){
			ErrorListener listener = iterator.next();
			listener.onError(error);
		}
	}
	
	public void addFileListener(ErrorListener listener){
		this.fileListeners.add(listener);
	}
	
	/**
	 * Updates the stored coordinates on every fix and ends location updates once a fix repeats the
	 * previous coordinates.
	 */
	public class LocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				String latitude = String.valueOf(location.getLatitude());

				String longitude = String.valueOf(location.getLongitude());

				String oldLatitude = getLatitude();

				String oldLongitude = getLongitude();

				setLatitude(latitude);
				setLongitude(longitude);

				// The city changes only for network-based fixes; other fix types keep the last
				// city.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

					setCity(location.getCity());
				}

				// For example, a first fix of 26.5, 106.7 differs from the empty strings, so
				// updates go on; a next fix giving the same 26.5 and 106.7 strings ends them.
				if (latitude != null && latitude.length() > 0) {

					if (latitude.equals(oldLatitude) && (longitude != null)) {

						if (longitude.equals(oldLongitude)) {

							if (locationClient != null) {

								locationClient
										.unRegisterLocationListener(locationListener);

								if (locationClient.isStarted()) {
									locationClient.stop();

								}
							}

							// Once cleared, startLocation and any later callback skip the client,
							// because every use checks for null.
							locationClient = null;
						}
					}

				}
			}
		}
		

		/**
		 * Same store-and-stop logic as onReceiveLocation, but the city is not updated.
		 */
		public void handleLocation(BDLocation location) {
			if (location != null) {

				String latitude = String.valueOf(location.getLatitude());

				String longitude = String.valueOf(location.getLongitude());

				String oldLatitude = getLatitude();

				String oldLongitude = getLongitude();

				setLatitude(latitude);
				setLongitude(longitude);

				if (latitude != null && latitude.length() > 0) {

					if (latitude.equals(oldLatitude) && (longitude != null)) {

						if (longitude.equals(oldLongitude)) {

							if (locationClient != null) {

								locationClient
										.unRegisterLocationListener(locationListener);

								if (locationClient.isStarted()) {
									locationClient.stop();

								}
							}

							locationClient = null;
						}
					}

				}
			}
		}

	}
	

	
	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String s = intent.getAction();

			if (s.equals("permission check error")) {

			} else if (s.equals("network error")) {

			}

		}

	}
	
	
	private SDKReceiver networkReceiver;
	// 定位相关
	private LocationClientOption.LocationMode scanMode = LocationClientOption.LocationMode.Hight_Accuracy;

	/**
	 * Milliseconds between location requests, passed to setScanSpan.
	 */
	private int scanSpan=5000;

	/**
	 * Baidu coordinate type for latitude and longitude, passed to setCoorType.
	 */
	private String coordType = "bd09ll";

	/**
     * 通过百度API定位
     */
	private void startLocation() {

		if (null != this.locationClient) {

			// Starts the client only if it is not running; the options are then applied and
			// requestLocation asks for a fix.
			if (!this.locationClient.isStarted()) {
				locationClient.start();
			}

			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(this.scanMode);

			option.setCoorType(this.coordType);
			option.setScanSpan(scanSpan);

			// Asks for address data with each fix; the listener reads the city from it.
			option.setIsNeedAddress(true);
			this.locationClient.setLocOption(option);

			this.locationClient.requestLocation();

		}
	}
	
	/**
	 * Listens for the two action strings that SDKReceiver compares against.
	 */
	private void registerNetworkReceiver() {

		this.networkReceiver = new SDKReceiver();

		IntentFilter iFilter = new IntentFilter();

		iFilter.addAction("permission check error");

		iFilter.addAction("network error");

		registerReceiver(networkReceiver, iFilter);

	}

}
