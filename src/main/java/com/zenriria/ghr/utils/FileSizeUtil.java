package com.zenriria.ghr.utils;

import java.io.File;

/**
 * 文件、文件夹大小
 */
public class FileSizeUtil {
	/** 单位：B、KB、MB、GB */
	private static final int SIZETYPE_B = 1;
	private static final int SIZETYPE_KB = 2;
	private static final int SIZETYPE_MB = 3;
	private static final int SIZETYPE_GB = 4;

	/**
	 * 文件或文件夹（含子目录）的大小
	 * 
	 * @param filePath
	 *            路径；不存在时大小为 0
	 * @param sizeType
	 *            单位：1 B，2 KB，3 MB，4 GB
	 * @return 大小，保留两位小数
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		File file = new File(filePath);
		long blockSize = file.isDirectory() ? getFileSizes(file) : file.length();
		return formatFileSize(blockSize, sizeType);
	}

	private static long getFileSizes(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFileSizes(f) : f.length();
			}
		}
		return size;
	}

	private static double formatFileSize(long fileSize, int sizeType) {
		double size;
		switch (sizeType) {
		case SIZETYPE_KB:
			size = fileSize / 1024.0;
			break;
		case SIZETYPE_MB:
			size = fileSize / 1048576.0;
			break;
		case SIZETYPE_GB:
			size = fileSize / 1073741824.0;
			break;
		case SIZETYPE_B:
		default:
			size = fileSize;
			break;
		}
		return Math.round(size * 100) / 100.0;
	}
}
