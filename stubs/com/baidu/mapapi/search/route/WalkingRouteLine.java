// Stand-in for the Baidu search SDK's WalkingRouteLine: a straight line from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class WalkingRouteLine {
	public final LatLng start, end;

	WalkingRouteLine(LatLng start, LatLng end) {
		this.start = start;
		this.end = end;
	}
}
