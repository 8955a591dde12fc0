// Stand-in for the Baidu search SDK's GeoCodeResult (Baidu's servers can't be had here); the stand-in never
// geocodes addresses, so none is made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
