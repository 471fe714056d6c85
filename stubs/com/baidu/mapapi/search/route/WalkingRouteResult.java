// Stand-in for the Baidu search SDK's WalkingRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> lines;

	WalkingRouteResult(WalkingRouteLine line) { lines = Collections.singletonList(line); }

	/**
	 * This stub always holds exactly one route; Baidu's result can list several.
	 */
	public List<WalkingRouteLine> getRouteLines() { return lines; }
}
