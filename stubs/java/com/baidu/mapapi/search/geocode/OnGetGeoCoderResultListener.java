// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (Baidu's servers can't be had here).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
