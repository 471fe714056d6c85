// Stand-in for the Baidu map SDK's overlayutil WalkingRouteOverlay: keeps the route and adds it, with start and end markers, to the map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	public WalkingRouteLine route;

	public WalkingRouteOverlay(BaiduMap map) { this.map = map; }

	public void setData(WalkingRouteLine route) { this.route = route; }

	public BitmapDescriptor getStartMarker() { return null; }

	public BitmapDescriptor getTerminalMarker() { return null; }

	public void addToMap() {
		if (route == null) return;
		map.overlays.add(this);
		map.addOverlay(new MarkerOptions().position(route.start).icon(getStartMarker()));
		map.addOverlay(new MarkerOptions().position(route.end).icon(getTerminalMarker()));
	}

	/** Centres the map on the middle of the route. */
	public void zoomToSpan() {
		if (route == null) return;
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((route.start.latitude + route.end.latitude) / 2,
				(route.start.longitude + route.end.longitude) / 2)));
	}

	@Override
	public boolean onMarkerClick(Marker marker) { return false; }
}
