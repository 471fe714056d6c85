// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager (GPS and network providers).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient implements LocationListener {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener l) { listeners.add(l); }
	public void unRegisterLocationListener(BDLocationListener l) { listeners.remove(l); }
	/**
	 * The option is ignored in this stub, so fixes come on every update. The Baidu SDK applies it,
	 * e.g. its scan span and coordinate type.
	 */
	public void setLocOption(LocationClientOption option) {}
	public boolean isStarted() { return started; }

	public void start() {
		if (started) return;
		started = true;
		for (String p : PROVIDERS) {
			try {
				manager.requestLocationUpdates(p, 0, 0, this, Looper.getMainLooper());
			} catch (RuntimeException e) { // provider missing or not permitted: the other may still serve
			}
		}
		requestLocation();
	}

	/** Delivers the newest last known fix of the providers, if any, from the main looper like the updates. */
	public void requestLocation() {
		if (!started) return;
		Location best = null;
		for (String p : PROVIDERS) {
			try {
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			} catch (RuntimeException e) {
			}
		}
		final Location fix = best;
		if (fix != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { if (started) onLocationChanged(fix); }
		});
	}

	public void stop() {
		started = false;
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		BDLocation bd = new BDLocation(location);
		for (BDLocationListener l : listeners) l.onReceiveLocation(bd);
	}

	@Override public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override public void onProviderEnabled(String provider) {}
	@Override public void onProviderDisabled(String provider) {}
}
