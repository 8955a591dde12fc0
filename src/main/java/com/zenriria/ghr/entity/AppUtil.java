/*
 * Returns the screen's pixel width and height, read from the Context's display metrics, as a
 * two-element array.
 */
package com.zenriria.ghr.entity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class AppUtil {

	/**
	 * @return [0] 屏幕宽度，[1] 屏幕高度（像素）
	 */
	public static int[] getScreenDispaly(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
