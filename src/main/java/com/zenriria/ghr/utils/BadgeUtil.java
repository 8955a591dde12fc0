/*
 * Sends the launcher badge broadcast carrying the count, the app's package name and, when one
 * resolves, the class name of its launch activity.
 */
package com.zenriria.ghr.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标上的未读数：发一个启动器角标广播，由宿主的启动器决定是否显示
 */
public class BadgeUtil {
	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	/**
	 * @param count
	 *            未读数，0 表示清除
	 */
	public static void setBadgeCount(Context context, int count) {
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launchable component the class-name extra is left out, and the broadcast is
		// still sent.
		if (launchIntent != null && launchIntent.getComponent() != null) {
			intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
		}
		context.sendBroadcast(intent);
	}
}
