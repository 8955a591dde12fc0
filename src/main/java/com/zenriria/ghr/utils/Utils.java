/*
 * Small string and input helpers: click debouncing, Base64 plus URL encoding, charset round trips,
 * and a length check that counts non-ASCII characters twice.
 */
package com.zenriria.ghr.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {
	private static long lastClickTime;
	
	/**
	 * Returns true when called within 500 ms of the last accepted call, and only accepted calls
	 * move lastClickTime. Example: calls at 1000, 1300 and 1600 ms give false, true, false.
	 */
	public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();   
        boolean flag = false;
        if ( time - lastClickTime < 500 ){  
        	flag = true;
        }else{
        	lastClickTime = time;
        }
        return flag;   
    }
	
	public static String Base64ForStr(String str) {
		// Uses the platform default charset. URL encoding then escapes the Base64 '+', '/' and '='
		// characters and any line breaks.
		String enToStr = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
		try {
			enToStr = URLEncoder.encode(enToStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return enToStr;
	}
	
	public static String toGB2312(String str) throws UnsupportedEncodingException {
		// Encodes to GB2312 and decodes with GB2312 again, so characters that GB2312 can represent
		// come back unchanged.
		String s = changeCharset(str, "GB2312", "GB2312");
		return s;
	}


	/**
	 * 字符串编码转换的实现方法
	 * 
	 * @param str
	 *            待转换编码的字符串
	 * @param oldCharset
	 *            原编码
	 * @param newCharset
	 *            目标编码
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String changeCharset(String str, String oldCharset,
			String newCharset) throws UnsupportedEncodingException {
		if (str != null) {
			byte[] bs = str.getBytes(oldCharset);
			return new String(bs, newCharset);
		}
		return null;
	}
	
	/**
	 * Weighted length: each character below 0x80 counts 1 and any other counts 2, so "ab中"
	 * measures 4. Both bounds are inclusive, and a null string throws.
	 */
	public static boolean validateStrByLength(String strParameter,int minlen,int maxlen) {
		char[] c = strParameter.toCharArray();
		int len = 0;
		for (int i = 0; i < c.length; i++) {
			len++;
			if (!isLetter(c[i])) {
				len++;
			}
		}
		if (len >= minlen && len <= maxlen) {
			return true;
		}
		return false;
	}
	
	public static boolean isLetter(char c) {
		// True only for chars 0 to 127, because integer division by 0x80 is 0 only in that range.
		int k = 0x80;
		return c / k == 0 ? true : false;
	}
	
}
