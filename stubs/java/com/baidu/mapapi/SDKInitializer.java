// Stand-in for the Baidu map SDK's initializer (map renderer and Baidu's servers can't be had here): does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
