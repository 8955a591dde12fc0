// Stand-in for the Baidu search SDK's PoiDetailResult (Baidu's servers can't be had here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
