// Stand-in for the Baidu map SDK's LatLng (map renderer and Baidu's servers can't be had here): a bd09ll point.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
