/*
 * Loads a bitmap on a background thread, from a file under DEFAULT_IMGSAVE_PATH if it decodes,
 * otherwise from the URL, and posts it through the handler so the listener runs on the handler's
 * thread. A downloaded bitmap is posted first, then saved as PNG under the last URL segment. The
 * cache check uses the caller's fileName, so later hits need the two to match. Each loadImage call
 * replaces the shared listener field, and every later message reaches the latest listener.
 */
package com.android.KnowingLife.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 异步下载图片
 */
public class LoadImage {
	private OnLoadImageListener listener;
	public static final String TAG = "LoadImage";
	/**
	 * Joined to file names by plain concatenation, so it must keep its trailing slash.
	 */
	public static   String DEFAULT_IMGSAVE_PATH = "/sdcard/KnowingLife/images/";
	Bitmap bitmap;

	/**
	 * 加载图片.
	 * 
	 * @param url
	 *            图片URL.
	 * @param fileName
	 * @param listener
	 *            加载图片监听器.
	 */
	public void loadImage(final String url,final String fileName, OnLoadImageListener listener) {
		this.listener = listener;
		if (url == null || listener == null)
			return;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// On a hit the file is decoded twice: once here to test it, and once more for the
				// result.
				boolean isneed = checkImageCatch(fileName);
				if (isneed) {
					Bitmap bitmap1 = getBitmapCatch(fileName);
					sendBitmapMessage(handler, bitmap1);
				} else {
					 doDownloadSavePicture(url);
				}
				
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * this object; that thread, normally the UI thread, runs the listener.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj is null when decoding or downloading failed, so the listener must accept
			// null.
			listener.onLoadImage((Bitmap) msg.obj);
		};
	};

	/**
	 * 发送得到图片后的消息.
	 * 
	 * @param handler
	 * @param bitmap
	 */
	private void sendBitmapMessage(Handler handler, Bitmap bitmap) {
		Message msg = handler.obtainMessage();
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

	/**
	 * 加载监听器.
	 * 
	 * 
	 */
	public interface OnLoadImageListener {
		/**
		 * 图片加载完成后执行的方法.
		 * 
		 * @param bitmap
		 */
		void onLoadImage(Bitmap bitmap);
	}

	public void doDownloadSavePicture(String imageUrl) {
		String fileName = getFileName(imageUrl);
		bitmap = downloadBitmap(imageUrl);
		// Posted before saving so the caller isn't held up by the disk write; saveFile catches its
		// own errors, including a null bitmap, and returns false.
		sendBitmapMessage(handler, bitmap);

		try {
			saveFile(bitmap, fileName);

		} catch (IOException e) {

		}

	}

	public static Bitmap getBitmapCatch(String fileName) {
		File loadPathFile = new File(DEFAULT_IMGSAVE_PATH);
		if (!loadPathFile.exists()) {
			loadPathFile.mkdirs();

		}
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();

			// RGB_565 uses two bytes per pixel instead of four, halving memory for cached images.
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			options.inPurgeable = true;

			options.inInputShareable = true;
			return BitmapFactory.decodeFile(DEFAULT_IMGSAVE_PATH + fileName, options);
		} catch (OutOfMemoryError e) {
			Log.e("memory", "memory");
			// One retry is made; if it fails too, this path returns null.
			try {
				return BitmapFactory.decodeFile(DEFAULT_IMGSAVE_PATH + fileName,
						new BitmapFactory.Options());
			} catch (OutOfMemoryError e2) {
				Log.e("memory", "memory");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public boolean checkImageCatch(String fileName) {
		List<String> fileList = new ArrayList<String>();
		fileList.add(fileName);
		for (String fileName2 : fileList) {
			// Any decode failure, including a missing file, counts as a cache miss.
			if (getBitmapCatch(fileName2) == null) {
				return false;
			}
		}
		return true;
	}

	private String getFileName(String imgUrl) {
		String[] temp = imgUrl.split("/");
		String fileName = temp[temp.length - 1];
		return fileName;
	}

	/**
	 * 保存图片到指定路径.
	 * 
	 * @param bm
	 * @param fileName
	 */
	public boolean saveFile(Bitmap bm, String fileName) throws IOException {
		boolean bl = false;
		try {
			File loadPathFile = new File(DEFAULT_IMGSAVE_PATH);
			if (!loadPathFile.exists()) {
				// mkdir creates only the last directory level, unlike mkdirs in getBitmapCatch.
				loadPathFile.mkdir();

			}
			File file = new File(DEFAULT_IMGSAVE_PATH + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality value 80 is ignored.
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
			bos.close();
			bl = true;

		} catch (Exception e) {

			Log.e(TAG, "saveFile" + e.toString());
		}
		return bl;
	}

	/**
	 * 根据URL值加载相应对应资源的图片.
	 * 
	 * @param imageUrl
	 *            图片资源的URL.
	 * @return
	 */
	private synchronized Bitmap downloadBitmap(String imageUrl) {
		// Synchronized on this instance, so downloads started through one LoadImage run one at a
		// time.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = new URL(imageUrl).openStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 这组选项未用于解码
			BitmapFactory.Options rgbOptions = new BitmapFactory.Options();

			rgbOptions.inPreferredConfig = Bitmap.Config.RGB_565;

			rgbOptions.inPurgeable = true;

			rgbOptions.inInputShareable = true;

			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(in, null, options);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("IOException", e.getMessage());
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Log.e("memory", "memory");

			// One retry is made, reading the image again; if it fails too, this path returns null.
			try {
				// The first stream is closed before reopening; the finally block closes the
				// second.
				in.close();
				in = new URL(imageUrl).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException | OutOfMemoryError e2) {
				Log.e("memory", "memory");
			}

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

}
