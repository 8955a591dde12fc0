// Stand-in for the Baidu search SDK's PoiSearch (Baidu's servers can't be had here): the app starts no POI
// search (the places near the user come from GeoCoder's reverse geocode), so its listener is never called.
package com.baidu.mapapi.search.poi;

public class PoiSearch {

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
	}

	public void destroy() {
	}
}
