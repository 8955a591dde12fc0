// Stand-in for the Baidu map SDK's Projection (map renderer can't be had here): a plain linear projection of
// the map's centre and zoom onto the MapView (256 px for 360 degrees at zoom 0, doubling each level).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		double ppd = pixelsPerDegree();
		return new Point((int) Math.round(map.view.getWidth() / 2.0 + (latLng.longitude - map.center.longitude) * ppd),
				(int) Math.round(map.view.getHeight() / 2.0 - (latLng.latitude - map.center.latitude) * ppd));
	}

	public LatLng fromScreenLocation(Point point) {
		double ppd = pixelsPerDegree();
		return new LatLng(map.center.latitude - (point.y - map.view.getHeight() / 2.0) / ppd,
				map.center.longitude + (point.x - map.view.getWidth() / 2.0) / ppd);
	}
}
