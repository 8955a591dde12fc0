package com.zenriria.ghr.wheel.widget.picker;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断文字是否是某种格式的日期
 */
public class JudgeDate {

	/**
	 * @param date
	 *            文字，如 "2016-05-01"
	 * @param pattern
	 *            日期格式，如 "yyyy-MM-dd"
	 * @return 整段文字按格式是一个有效日期时为 true（"2016-02-30"、"开始时间" 都是 false）
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(date, position) != null && position.getIndex() == date.length();
	}
}
