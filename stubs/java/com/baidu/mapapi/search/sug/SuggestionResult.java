// Stand-in for the Baidu search SDK's SuggestionResult (Baidu's servers can't be had here).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
