// Stand-in for the Baidu map SDK's MyLocationConfiguration (how the device position is drawn; not used by the stand-in map).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode { NORMAL }

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {}
}
