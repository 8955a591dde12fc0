/*
 * Shows a URL's bitmap in an ImageView. The bitmap comes from a static in-memory cache shared by
 * all loaders when present, otherwise from a download on one of three pool threads. imageViews
 * records the latest URL requested for each view, so a late download for an older request does not
 * overwrite a newer one. A downloaded bitmap is cached and then posted to the main thread.
 */
package com.zenriria.ghr.imagelistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单的图片加载：在后台线程下载 URL 的图片，缓存在内存里，下载完成后显示到 ImageView 上。
 * 下载失败时 ImageView 保持原样。
 */
public class ImageLoader {

	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		pool.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						// A view reused in a list may have been given another URL in the meantime,
						// and only the latest request is shown; the bitmap stays cached either
						// way.
						if (!url.equals(imageViews.get(imageView))) {
							return;
						}
						imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = null;
			try {
				in = conn.getInputStream();
				return BitmapFactory.decodeStream(in);
			} finally {
				if (in != null) {
					in.close();
				}
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any failure, such as a bad URL, a timeout or undecodable data, yields null, which
			// DisplayImage treats as nothing to show.
			return null;
		}
	}
}
