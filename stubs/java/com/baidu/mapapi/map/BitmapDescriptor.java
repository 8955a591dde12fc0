// Stand-in for the Baidu map SDK's BitmapDescriptor (map renderer can't be had here): nothing is drawn, so it
// keeps only the image's size, which the map uses to tell what a tap hits.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int width;
	final int height;

	BitmapDescriptor(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
