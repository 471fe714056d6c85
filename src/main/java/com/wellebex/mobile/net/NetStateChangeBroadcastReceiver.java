/*
 * On each connectivity change, maps the active network to "WIFI", "WWAN" or "UNKNOWN" in
 * AppConfig.deviceModel, then has the dispatcher refresh its user agent. It does nothing until the
 * controller, its HTTP client and the dispatcher all exist.
 */
package com.wellebex.mobile.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.AppConfig;

public class NetStateChangeBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {	
		
		if(AppStarter.controller == null || AppStarter.controller.getHttpClient() == null)
		{return;}
		if(AppStarter.controller.getHttpClient().getDispatcher() == null)
		{return;}
		NetworkInfo localNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		int network = -1;
		// A missing, unavailable or disconnected network keeps -1, which maps to "UNKNOWN".
		if (localNetworkInfo != null && localNetworkInfo.isAvailable() && localNetworkInfo.isConnected())
		{
			network = localNetworkInfo.getType();
		} else {
			AppConfig.deviceModel = "UNKNOWN";
		}
		switch (network) {
		case -1:
			AppConfig.deviceModel = "UNKNOWN"; //无网络连接
			break;
		case ConnectivityManager.TYPE_WIFI:
			AppConfig.deviceModel = "WIFI"; //Wifi网络
			break;
		case ConnectivityManager.TYPE_MOBILE:
			AppConfig.deviceModel = "WWAN"; //移动网络
			break;
		default:
			AppConfig.deviceModel = "UNKNOWN";
			break;
		}
		// Runs after the label is set so the new user agent reflects it.
		AppStarter.controller.getHttpClient().getDispatcher().refreshUserAgent();
		
	}
}
