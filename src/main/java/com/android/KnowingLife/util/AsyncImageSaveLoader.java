/*
 * Downloads each image on a new thread, keeps successful results in a static LRU cache shared by
 * every instance, and posts the callback to the main thread through a static handler. getImage
 * only reads the cache.
 */
package com.android.KnowingLife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步下载网络图片；下载过的图片保存在内存缓存中，所有实例共用
 */
public class AsyncImageSaveLoader {
	/**
	 * The cache is measured in bytes and capped at an eighth of the heap limit; e.g. a 256 MB
	 * limit holds 32 MB of bitmaps before least recently used entries are evicted.
	 */
	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Bytes per row times rows gives each bitmap's pixel memory.
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageSaveLoader(Context context) {
	}

	/**
	 * 取内存中已有的图片，没有时返回null
	 */
	public Bitmap getImage(String imageUrl) {
		return imageUrl == null ? null : imageCache.get(imageUrl);
	}

	/**
	 * 后台下载图片，完成后在主线程回调；下载失败时回调的图片为null
	 */
	public void loadPicture(final String imageUrl, final ImageCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageUrl);
				if (bitmap != null) {
					imageCache.put(imageUrl, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		}).start();
	}

	private static Bitmap download(String imageUrl) {
		InputStream in = null;
		try {
			in = new URL(imageUrl).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
