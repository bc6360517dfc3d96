/*
 * Puts an image into an ImageView or a WebView page. It tries a decoded file under
 * DEFAULT_IMGSAVE_PATH first, then AsyncImageSaveLoader.getImage, then an asynchronous loadPicture
 * whose result is saved as PNG under changeUrlToName. The WebView path reports through the page's
 * imgLoad function with tempId and either a file URL string or an empty second argument. It
 * records in lastImageName the last name it sent.
 */
package com.android.KnowingLife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowImageView {
	
	private String lastImageName;
	private Context context;

	/**
	 * The WebView calls hardcode this same directory as a file URL, so both must change together.
	 */
	public static String DEFAULT_IMGSAVE_PATH = "/sdcard/Android/data/com.android.KnowingLife/image/";
	
	public ShowImageView(Context context){
		this.context = context;
	}
	
	public void setPicture(final ImageView imageView,final String imageUrl, final int errorResId ){
		
		final AsyncImageSaveLoader  imageLoader= new AsyncImageSaveLoader(context);
		
		if (imageUrl == null || imageUrl.equals("")){
			
			imageView.setImageDrawable(context.getResources().getDrawable(errorResId));
			return;
		}
		
		// Computed from the raw URL before backslashes become slashes, so a name after a backslash
		// stays joined: "img\a.png" gives "img\a.0".
		final String imageName = changeUrlToName(imageUrl);
		//实现url.replace(a,b)将字符串中的某个字符替换,其中a是正则表达式
		final String imageUrl1 = imageUrl.replaceAll("\\\\", "/");
		
		// The tag lets the callback skip the view if it has since been given another image, as
		// with recycled list rows.
		imageView.setTag(imageName);
		Bitmap cacheBitmap = getCachedBitmap(imageName);
		Log.i("imageUrl", "imageUrl = " + imageUrl1);
		if (cacheBitmap != null) {
			imageView.setImageBitmap(cacheBitmap);
			return;
		}else{
			Bitmap urlBitmap=imageLoader.getImage(imageUrl1);
			if(urlBitmap!=null){
				imageView.setImageBitmap(urlBitmap);
				return ;
			}
		}
		imageLoader.loadPicture(imageUrl1, new ImageCallback(){
			
			public void imageLoaded(Bitmap image,String tempUrl) {
				if (image != null) {
					
					if (imageName.equals(imageView.getTag())) {
						imageView.setImageBitmap(image);
					}
					// Saved even when the view has moved on, so the next call finds it in the file
					// cache.
					try {
						saveBitmap(image, imageName);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				} else {
					
					if (imageName.equals(imageView.getTag())) {
						imageView.setImageDrawable(context.getResources().getDrawable(errorResId));
					}
				}
				
			}
		});
		
	}
	
	public void setWebPicture(final WebView webView,final String imageUrl, final int tempId, final boolean needDownload){
		// Reset first so it stays empty unless this call, or its later callback, sends a file URL.
		this.lastImageName  = "";
		final AsyncImageSaveLoader  imageLoader= new AsyncImageSaveLoader(context);
		
		if (imageUrl == null || imageUrl.equals("")){
			
			// With tempId 5 this runs imgLoad(5,), an empty second argument.
			webView.loadUrl(  "javascript:imgLoad(" + tempId + "," + ")");
			return ;
		}
		
		final String imageName = changeUrlToName(imageUrl);
		//实现url.replace(a,b)将字符串中的某个字符替换,其中a是正则表达式
		final String imageUrl1 = imageUrl.replaceAll("\\\\", "/");
		
		Bitmap cacheBitmap = getCachedBitmap(imageName);
		if (cacheBitmap != null) {
			
			webView.loadUrl(  "javascript:imgLoad(" + tempId + "," + "\"" + "file:///sdcard/Android/data/com.android.KnowingLife/image/" + escapeJs(imageName) + "\")");
		
			this.lastImageName  = imageName;
			
		}else{
			// Without needDownload a cache miss ends here, with no loader lookup or network fetch.
			if(!needDownload){
				webView.loadUrl(  "javascript:imgLoad(" + tempId + "," + ")");
				return ;
			}
			
			Bitmap urlBitmap=imageLoader.getImage(imageUrl1);
			if(urlBitmap!=null){
				
				webView.loadUrl(  "javascript:imgLoad(" + tempId + "," + "\"" + "file:///sdcard/Android/data/com.android.KnowingLife/image/" + escapeJs(imageName) + "\")");
				this.lastImageName  = imageName;
				return ;
			}
			
			imageLoader.loadPicture(imageUrl1, new ImageCallback(){
				
				public void imageLoaded(Bitmap image,String tempUrl) {
					if (image != null) {
						
						try {
							saveBitmap(image, imageName);
						} catch (IOException e) {
							e.printStackTrace();
						}
						webView.loadUrl(  "javascript:imgLoad(" + tempId + "," + "\"" + "file:///sdcard/Android/data/com.android.KnowingLife/image/" + escapeJs(imageName) + "\")");
						ShowImageView.this.lastImageName  = imageName;
						
					} else {
						
						webView.loadUrl(  "javascript:imgLoad(" + tempId + "," + ")");
					}
					
				}
			});
		}
		
	}
	
	// 转义后放入JavaScript字符串
	private static String escapeJs(String value){
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote
		// isn't doubled again: a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * The one-element list loop returns decodeCachedBitmap(fileName), which is null when the file
	 * is missing or can't be decoded.
	 */
	private Bitmap getCachedBitmap(String fileName){
		Bitmap bitmap = null;
		List<String> list = new ArrayList<String>();
		list.add(fileName);
		
		for(String imageName : list){
			bitmap = decodeCachedBitmap(imageName);
		}
		return bitmap;
	}
	
	private Bitmap decodeCachedBitmap(String fileName){
		File loadPathFile = new File(DEFAULT_IMGSAVE_PATH);
		if (!loadPathFile.exists()) {
			loadPathFile.mkdirs();
		}
		try {
			// Default options decode at full size and full color depth.
			BitmapFactory.Options options = new BitmapFactory.Options();
			return BitmapFactory.decodeFile(DEFAULT_IMGSAVE_PATH + fileName,
					options);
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
	
	private boolean saveBitmap(Bitmap bm, String fileName)
			throws IOException {
		boolean bl = false;
		try {
			File loadPathFile = new File(DEFAULT_IMGSAVE_PATH);
			if (!loadPathFile.exists()) {
				// mkdir creates only the last directory level; if parents are missing, opening the
				// file fails, which is caught and returns false.
				loadPathFile.mkdir();
			}
			File file = new File(DEFAULT_IMGSAVE_PATH + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
			bos.close();
			bl = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bl;
	}	
	
	 public static String changeUrlToName(String url){
		 String imgUrl1 = url.toLowerCase().replace(".jpg", ".0").replace(".png", ".0");
			String[] temp = imgUrl1.split("/");
			String fileName = temp[temp.length - 1];

			return fileName;
	 }
	
}
