// Stand-in for the Baidu search SDK's RoutePlanSearch: a walking search answers at once with the line from start to end.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() { return new RoutePlanSearch(); }

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) { listener = l; }

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (listener != null)
			listener.onGetWalkingRouteResult(new WalkingRouteResult(new WalkingRouteLine(option.from.location, option.to.location)));
		return true;
	}

	public void destroy() { listener = null; }
}
