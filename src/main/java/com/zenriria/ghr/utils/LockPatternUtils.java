/*
 * Converts a drawn lock pattern into a text list of cell numbers and saves that text in shared
 * preferences.
 */
package com.zenriria.ghr.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势图案的编码和本地保存
 */
public class LockPatternUtils {
	private Context context;

	public LockPatternUtils(Context context) {
		this.context = context;
	}

	/**
	 * 图案转成文字：按顺序列出格子的编号 1-9（从左上角起逐行），如 "[1, 5, 9]"
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		List<Integer> numbers = new ArrayList<Integer>(pattern.size());
		for (LockPatternView.Cell cell : pattern) {
			// Rows and columns count from 0, so row 2, column 0 becomes 2 * 3 + 0 + 1 = 7.
			numbers.add(cell.row * 3 + cell.column + 1);
		}
		return numbers.toString();
	}

	/**
	 * 把图案存到本地（userinfo 的 LockPattern）
	 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		// commit writes before returning and replaces any earlier value; a null pattern is stored
		// as an empty string.
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("LockPattern", patternToString(pattern)).commit();
	}
}
