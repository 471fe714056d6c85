/*
 * Info-window click handler for a Mapview marker. A non-empty marker script runs through the
 * owning document's scriptExecutor, with the map's element as context.
 */
package com.wellebex.mobile.ui;

import com.baidu.mapapi.map.InfoWindow;
import com.wellebex.mobile.dom.StyledDocument;

class MapMarkerClickListener implements InfoWindow.OnInfoWindowClickListener {

	final Mapview		mapview;
	private final String		script;

	MapMarkerClickListener(Mapview mapview, String markerScript) {
		this.mapview = mapview;
		script = markerScript;
	}

	@Override
	public void onInfoWindowClick() {
		// A null or empty script, or a map with no element, skips the script.
		if (script != null && script.length() > 0 && this.mapview.element != null) {
			StyledDocument doc = (StyledDocument) this.mapview.element.ownerDocument;
			doc.scriptExecutor.execute(this.mapview.element, script);
		}
		// The info window closes on every click, whether or not a script ran.
		this.mapview.mBaiduMap.hideInfoWindow();
	}
}
