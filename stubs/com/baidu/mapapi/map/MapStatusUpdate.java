// Stand-in for the Baidu map SDK's MapStatusUpdate: the point to centre the map on.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	public final LatLng target;

	MapStatusUpdate(LatLng target) { this.target = target; }
}
