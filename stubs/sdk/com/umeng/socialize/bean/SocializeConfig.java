// A plain stand-in for umeng share's configuration, written from the app's callers: the platform
// settings only matter to the real share board, so they are taken and dropped.
package com.umeng.socialize.bean;

import android.content.Context;

public class SocializeConfig {

	public SocializeConfig supportWXPlatform(Context context, String appId, String url) {
		return this;
	}

	public SocializeConfig supportWXCirclePlatform(Context context, String appId, String url) {
		return this;
	}

	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}
}
