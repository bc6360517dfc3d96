/*
 * Wraps AsyncImageSaveLoader for list rows: a cached bitmap comes back at once, while null means a
 * download has started and the callback fires on the main thread only if it succeeds.
 */
package com.android.KnowingLife.util;

import android.graphics.Bitmap;

/**
 * 列表中的网络图片：已缓存的立即返回，否则返回null，下载成功后回调
 */
public class AsyncImageLoader {
	public interface ImageCallbackN {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	private AsyncImageSaveLoader loader = new AsyncImageSaveLoader(null);

	public Bitmap loaDrawable(String imageUrl, final ImageCallbackN callback) {
		Bitmap bitmap = loader.getImage(imageUrl);
		// Each call for an uncached URL starts its own download, even if one for that URL is
		// already running.
		if (bitmap == null && imageUrl != null) {
			loader.loadPicture(imageUrl, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap image, String url) {
					if (image != null) {
						callback.imageLoaded(image, url);
					}
				}
			});
		}
		return bitmap;
	}
}
