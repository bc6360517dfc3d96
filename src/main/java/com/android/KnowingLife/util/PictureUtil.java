/*
 * getSmallBitmap decodes a file shrunk to about 480x800; the other methods encode bitmaps as JPEG
 * at a quality suited to each use: 100 when saving, 60 for the .temp copy and 80 for Base64.
 */
package com.android.KnowingLife.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片的缩小、压缩、保存与转字符串
 */
public class PictureUtil {
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * 按约480x800的大小缩小解码图片文件，文件无法解码时返回null
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image's size, allocating no pixels, so a sample size can
		// be chosen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		if (options.outWidth > MAX_WIDTH || options.outHeight > MAX_HEIGHT) {
			// The smaller of the two ratios is used; e.g. 1920x1080 gives 4 and 1, so the sample
			// is 1 and nothing shrinks.
			sampleSize = Math.min(Math.round((float) options.outWidth / MAX_WIDTH),
					Math.round((float) options.outHeight / MAX_HEIGHT));
		}
		// A ratio can round to 0, e.g. 500x300 gives round(1.04) = 1 and round(0.375) = 0, so it
		// is raised to 1.
		options.inSampleSize = Math.max(sampleSize, 1);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 以JPEG保存到目录dir下的fileName，返回文件路径，失败时返回""
	 */
	public static String savePicToSdcard(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null)
			return "";
		File file = new File(dir, fileName);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 缩小并压缩图片文件，另存一份（原文件路径加".temp"，聊天记录读取时按此找缩略图），返回新文件路径，失败时返回null
	 */
	public static String compressFileAndSave(String filePath) {
		Bitmap bitmap = getSmallBitmap(filePath);
		if (bitmap == null)
			return null;
		File file = new File(filePath + ".temp");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 图片文件缩小后以JPEG编码，转为Base64字符串
	 */
	public static String bitmapToString(String filePath) {
		Bitmap bitmap = getSmallBitmap(filePath);
		if (bitmap == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// Base64.DEFAULT inserts line breaks into the output string.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
