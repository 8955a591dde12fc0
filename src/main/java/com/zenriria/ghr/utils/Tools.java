package com.zenriria.ghr.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片、存储卡的小工具
 */
public class Tools {
	/** 上传的图片不超过这个大小，大了就缩小一份再传 */
	private static final long MAX_UPLOAD_SIZE = 200 * 1024;

	/**
	 * @return 存储卡是否可用
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 读取照片 EXIF 里的旋转角度
	 * 
	 * @return 0、90、180 或 270
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 把图片顺时针旋转 degree 度
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 把图片存成 JPEG 文件，目录不存在时先建目录
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 上传前压缩图片：不超过 200KB 的原样返回；大的按比例缩小，存一份到 GHR/Thumb/（清理缓存时会删掉），
	 * 返回这份的 Uri
	 */
	public static Uri scal(Uri fileUri) {
		String path = fileUri.getPath();
		File file = new File(path);
		long fileSize = file.length();
		if (fileSize <= MAX_UPLOAD_SIZE) {
			return fileUri;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = (int) Math.ceil(Math.sqrt((double) fileSize / MAX_UPLOAD_SIZE));
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return fileUri;
		}
		File outFile = new File(Environment.getExternalStorageDirectory() + "/GHR/Thumb/", file.getName());
		outFile.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return fileUri;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return Uri.fromFile(outFile);
	}
}
