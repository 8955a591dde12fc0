/*
 * Switches the app's resource locale from a numeric language code: 1 gives simplified Chinese, 16
 * English and 15 the Taiwan locale. Any other code returns without touching the configuration.
 */
package com.zenriria.ghr.entity;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Locale;

public interface SystemSettingsConsts {
	public static class ConfigurationLanguage {
		public static void updateConfiguration(Context c, int str) {
			Configuration config = c.getResources().getConfiguration();
			DisplayMetrics metrics = c.getResources().getDisplayMetrics();
			// 简体中文
			if (str == 1) {
				config.locale = Locale.SIMPLIFIED_CHINESE;
			} else if (str == 16) {
				// 英文
				config.locale = Locale.ENGLISH;
			} else if (str == 15) {
				// 繁体中文
				config.locale = Locale.TAIWAN;
			} else {
				// 未知语言不更新配置
				return;
			}
			// The edited locale only reaches resource lookups once the configuration is applied
			// back together with the current display metrics.
			c.getResources().updateConfiguration(config, metrics);
		}
	}
}
