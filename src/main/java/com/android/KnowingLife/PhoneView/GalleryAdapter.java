/*
 * Supplies the gallery's pages. Each position in the url list becomes a fresh MyImageView. The
 * image is read straight from disk when the string names an existing file, and comes through
 * AsyncImageLoader otherwise. Each view is tagged with its url, so a late callback only paints a
 * page that still shows that url.
 */
package com.android.KnowingLife.PhoneView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.android.KnowingLife.util.AsyncImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One zoomable page per image url (or local file path), loaded in the background.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<String> data = new ArrayList<String>();
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept as given rather than copied, and the gallery is told to rebuild its pages.
	 */
	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyImageView view = new MyImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		String url = data.get(position);
		view.setTag(url);
		Bitmap bitmap;
		// A null url skips the file check and goes to the loader.
		if (url != null && new File(url).isFile()) {
			bitmap = BitmapFactory.decodeFile(url);
		} else {
			// A non-null return is drawn at once below. Otherwise the callback draws the bitmap
			// later, unless the view has been given another url by then.
			bitmap = imageLoader.loaDrawable(url, new AsyncImageLoader.ImageCallbackN() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if (imageDrawable != null && imageUrl != null && imageUrl.equals(view.getTag())) {
						view.setImageBitmap(imageDrawable);
					}
				}
			});
		}
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
		return view;
	}
}
