/*
 * Reports whether the given location manager has its GPS provider switched on.
 */
package com.wellebex.mobile.util;

import android.location.LocationManager;

public class LocationHelper {

	public static boolean isGpsEnabled(LocationManager locationManager) {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

}
