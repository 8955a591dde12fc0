package com.zenriria.ghr.utils;

import android.content.Context;

/**
 * 本地保存的设置
 */
public class ShareUtils {

	/**
	 * 记下手势锁是否开启（userinfo 的 IsLock）
	 */
	public static void setIsLock(Context context, boolean isLock) {
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putBoolean("IsLock", isLock).commit();
	}
}
