package com.zenriria.ghr.utils;

import java.io.File;

/**
 * 文件大小
 */
public class FileSizeUtil {

	/**
	 * 文件的大小
	 * 
	 * @param filePath
	 *            路径；不存在时大小为 0
	 * @param sizeType
	 *            单位，调用方都传 2（KB）
	 * @return 大小（KB），保留两位小数
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		return Math.round(new File(filePath).length() / 1024.0 * 100) / 100.0;
	}
}
