// Stand-in for the Baidu search SDK's DrivingRouteResult (never produced by the stand-in search).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
