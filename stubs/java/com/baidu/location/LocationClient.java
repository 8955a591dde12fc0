/*
 * Stand-in for the Baidu location SDK's LocationClient (the GPS device and Baidu's location servers can't be
 * had here). It reports the position of its settings, the system properties ghr.gps.lat and ghr.gps.lng
 * (bd09ll degrees; default 31.20400, 121.59000, Zhangjiang, Shanghai; an empty value means no fix), with a
 * radius of 30 m. After start() it reports on the main thread at once and then every scan span (when the span
 * is 1000 ms or more, as the SDK does) until stop().
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			String lat = System.getProperty("ghr.gps.lat", "31.20400").trim();
			String lng = System.getProperty("ghr.gps.lng", "121.59000").trim();
			if (!lat.isEmpty() && !lng.isEmpty()) {
				BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng), 30f);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
