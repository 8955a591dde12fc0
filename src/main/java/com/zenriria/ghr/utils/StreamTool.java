package com.zenriria.ghr.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 读取、加工图片
 */
public class StreamTool {
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * 从网址（http://、https://）或本地文件（路径或 file://）读出图片
	 * 
	 * @return 图片；读不到或不是图片时为 null
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		InputStream in = null;
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				URLConnection connection = new URL(url).openConnection();
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				in = new BufferedInputStream(connection.getInputStream(), IO_BUFFER_SIZE);
			} else {
				String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
				in = new BufferedInputStream(new FileInputStream(path), IO_BUFFER_SIZE);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			byte[] data = out.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 裁成圆形：取中间的正方形，圆外透明
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, -(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f, paint);
		return output;
	}

	/**
	 * 缩放到指定大小（像素）
	 */
	public static Bitmap createBitmapBySize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
