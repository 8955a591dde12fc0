// Stand-in for the Baidu map SDK's MyLocationConfiguration (map renderer can't be had here): how the
// "my location" dot is shown; FOLLOWING centres the map on it.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
