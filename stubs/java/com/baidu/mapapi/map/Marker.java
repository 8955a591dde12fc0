// Stand-in for the Baidu map SDK's Marker (map renderer can't be had here): a point with an icon, kept on the
// map so that a tap on it reaches the map's marker click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}
}
