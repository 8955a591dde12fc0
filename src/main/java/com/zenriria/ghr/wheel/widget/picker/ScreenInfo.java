/*
 * Reads the default display's height in pixels once, when constructed, and hands it back unchanged
 * afterwards.
 */
package com.zenriria.ghr.wheel.widget.picker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	/**
	 * @return 屏幕高度（像素）
	 */
	public int getHeight() {
		return height;
	}
}
