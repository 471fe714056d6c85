// Stand-in for the Baidu map SDK's BaiduMap: keeps the markers, overlays, listeners and state it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Markers and route overlays, in the order added. */
	public final List<Object> overlays = new ArrayList<Object>();
	public OnMapClickListener mapClickListener;
	public OnMarkerClickListener markerClickListener;
	public InfoWindow infoWindow;
	public LatLng center;
	public MyLocationConfiguration myLocationConfiguration;
	public boolean myLocationEnabled;
	public MyLocationData myLocationData;

	public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

	public Marker addOverlay(MarkerOptions options) {
		Marker m = new Marker(options.position, options.icon);
		overlays.add(m);
		return m;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	/**
	 * Sets the centre at once in this stub, while the Baidu SDK animates the map to the new
	 * status.
	 */
	public void animateMapStatus(MapStatusUpdate update) { center = update.target; }
	public void showInfoWindow(InfoWindow w) { infoWindow = w; }
	public void hideInfoWindow() { infoWindow = null; }
	public void setMyLocationConfigeration(MyLocationConfiguration c) { myLocationConfiguration = c; }
	public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
	public void setMyLocationData(MyLocationData data) { myLocationData = data; }
}
