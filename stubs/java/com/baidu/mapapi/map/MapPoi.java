// Stand-in for the Baidu map SDK's MapPoi (map renderer can't be had here): the stand-in draws no POIs, so
// none is ever clicked.
package com.baidu.mapapi.map;

public class MapPoi {
}
