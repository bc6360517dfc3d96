/*
 * Carries an image's name and URL as a Parcelable so it can travel in an Intent or Bundle; only
 * the URL has a getter.
 */
package com.android.KnowingLife.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知中的图片，在详情与图片浏览页面之间传递
 */
public class NoticeImage implements Parcelable {
	private String name;
	private String url;

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads in this same order, name then URL; changing one order without the
		// other swaps the fields.
		dest.writeString(name);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<NoticeImage> CREATOR = new Parcelable.Creator<NoticeImage>() {
		@Override
		public NoticeImage createFromParcel(Parcel source) {
			NoticeImage image = new NoticeImage();
			image.name = source.readString();
			image.url = source.readString();
			return image;
		}

		@Override
		public NoticeImage[] newArray(int size) {
			return new NoticeImage[size];
		}
	};
}
