// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding its BaiduMap; the options are not used.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
	}

	public BaiduMap getMap() { return map; }
	public void onResume() {}
	public void onPause() {}
	public void onDestroy() {}
}
