/*
 * Receives a loaded bitmap together with a caller tag and its href.
 */
package com.android.KnowingLife.util;

import android.graphics.Bitmap;

/**
 * 带标记的异步加载图片回调函数
 *
 */
public interface ImageCallbackWithTag {
	public  void imageLoaded(String tag, Bitmap bitmapDrawable,String href);
}
