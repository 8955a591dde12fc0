/*
 * Stand-in for the Baidu map SDK's BaiduMap (map renderer and Baidu's servers can't be had here). It draws
 * nothing; it keeps the map's state: centre and zoom, the "my location" data and mode, the overlays added
 * (markers), the info window shown and the listeners. A tap on the MapView goes, as on the real map, to the
 * info window under it, else to the topmost marker under it, else to the map click listener; where things are
 * on the view comes from getProjection(). Overlays may be added from any thread.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView view;
	volatile float zoom = 12;
	volatile LatLng center = new LatLng(39.915, 116.404);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private volatile InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			center = update.target;
		}
		view.postInvalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** The stand-in draws no "my location" dot, so there is nothing to switch. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		followMyLocation();
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		followMyLocation();
	}

	private void followMyLocation() {
		if (myLocationData != null && myLocationConfiguration != null
				&& myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			center = new LatLng(myLocationData.latitude, myLocationData.longitude);
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		view.postInvalidate();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
		view.postInvalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.postInvalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.postInvalidate();
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	/** Stand-in only: the markers on the map, in the order they were added (what a renderer would draw). */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		return markers;
	}

	/** A tap at view pixel (x, y), from MapView. */
	void tap(int x, int y) {
		Projection projection = getProjection();
		InfoWindow window = infoWindow;
		if (window != null) {
			Point p = projection.toScreenLocation(window.position);
			int bottom = p.y + window.yOffset;
			if (Math.abs(x - p.x) <= window.bitmap.width / 2 && y <= bottom && y >= bottom - window.bitmap.height) {
				if (window.listener != null) {
					window.listener.onInfoWindowClick();
				}
				return;
			}
		}
		Marker hit = null;
		for (Marker m : getMarkers()) {
			Point p = projection.toScreenLocation(m.position);
			int w = m.icon == null ? 40 : m.icon.width;
			int h = m.icon == null ? 40 : m.icon.height;
			if (Math.abs(x - p.x) <= w / 2 && y <= p.y && y >= p.y - h && (hit == null || m.zIndex >= hit.zIndex)) {
				hit = m;
			}
		}
		if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit)) {
			return;
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}
}
