// Stand-in for the Baidu map SDK's Marker: keeps its position, icon, title and extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final LatLng position;
	public final BitmapDescriptor icon;
	private String title;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public Bundle getExtraInfo() { return extraInfo; }
	public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
