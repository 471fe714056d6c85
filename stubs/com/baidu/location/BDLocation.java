// Stand-in for the Baidu location SDK's BDLocation: a fix taken from an android.location.Location.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	public static final int TypeNetWorkLocation = 161;
	private final double latitude, longitude;
	private final float radius;
	private final int locType;

	BDLocation(Location l) {
		latitude = l.getLatitude();
		longitude = l.getLongitude();
		radius = l.getAccuracy();
		locType = LocationManager.NETWORK_PROVIDER.equals(l.getProvider()) ? TypeNetWorkLocation : 61; // 61: GPS fix
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getRadius() { return radius; }
	public int getLocType() { return locType; }
	/** No address lookup in the stand-in, so the city is unknown. */
	public String getCity() { return null; }
}
