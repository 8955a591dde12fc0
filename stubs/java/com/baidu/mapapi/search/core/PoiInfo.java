// Stand-in for the Baidu search SDK's PoiInfo (Baidu's servers can't be had here): a place's name and address.
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String name;
	public String address;
}
