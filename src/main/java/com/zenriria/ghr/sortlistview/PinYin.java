/*
 * Turns a string into lowercase, toneless pinyin one character at a time, keeping non-Chinese
 * characters as they are but lowercased. It uses the first reading of each character and never
 * returns an empty result, so callers can sort and group on it.
 */
package com.zenriria.ghr.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调，多音字取第一个读音），其他字符原样保留，字母转小写。
 * 通讯录按它排序和分组，所以结果从不为空：空名字得到 "#"。
 */
public class PinYin {

	/**
	 * One shared format object, configured once in the static block and only read afterwards.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V makes pinyin4j write ü as v.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static String getPinYin(String inputString) {
		StringBuilder sb = new StringBuilder();
		String text = inputString == null ? "" : inputString.trim();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] py = null;
			try {
				// pinyin4j returns null for a character that is not Chinese, and that character
				// then takes the else branch.
				py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (py != null && py.length > 0) {
				// For a character with several readings only the first is used, e.g. "李a" gives
				// "lia".
				sb.append(py[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		// Input that is null, or becomes empty after trim, yields "#", the same symbol SideBar
		// puts last.
		return sb.length() == 0 ? "#" : sb.toString();
	}
}
