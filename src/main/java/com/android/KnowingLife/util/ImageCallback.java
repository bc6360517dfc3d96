/*
 * Receives a loaded bitmap together with the path it came from.
 */
package com.android.KnowingLife.util;

import android.graphics.Bitmap;

/**
 * 异步加载图片回调函数
 */
public interface ImageCallback {
	public void imageLoaded(Bitmap imageDrawable,String imagePath);
}
