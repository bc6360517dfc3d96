// A plain stand-in for umeng share's UMSocialService, written from the app's callers: there is no
// share service here, so openShare hands the share text to the system's share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent = "";

	public SocializeConfig getConfig() {
		return config;
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void openShare(Activity activity, boolean fromBottom) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
