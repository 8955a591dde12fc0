// Stand-in for the Baidu map SDK's MyLocationConfiguration (map renderer can't be had here): how the
// "my location" dot is shown; the stand-in keeps only the mode (FOLLOWING centres the map on it).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	final LocationMode locationMode;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
	}
}
