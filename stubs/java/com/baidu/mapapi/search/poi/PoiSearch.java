// Stand-in for the Baidu search SDK's PoiSearch (Baidu's servers can't be had here): keeps its listener; the
// app starts no POI search (the places near the user come from GeoCoder's reverse geocode).
package com.baidu.mapapi.search.poi;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
