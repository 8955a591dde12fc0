/*
 * Stand-in for the Baidu search SDK's GeoCoder (Baidu's geocoding servers can't be had here). A reverse
 * geocode answers, on the main thread as the SDK does, five places around the point, made from its
 * coordinates: place n is 0.0003 degrees further north-east each time, named "地点n" with the address
 * "北纬<lat> 东经<lng>" (5 decimals).
 */
package com.baidu.mapapi.search.geocode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final List<PoiInfo> places = new ArrayList<PoiInfo>();
		for (int n = 1; n <= 5; n++) {
			PoiInfo place = new PoiInfo();
			place.name = "地点" + n;
			place.address = String.format(Locale.ROOT, "北纬%.5f 东经%.5f", option.location.latitude + n * 0.0003,
					option.location.longitude + n * 0.0003);
			places.add(place);
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(places));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
