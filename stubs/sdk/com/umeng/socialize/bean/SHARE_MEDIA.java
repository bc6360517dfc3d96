// A plain stand-in for umeng share's SHARE_MEDIA, written from the app's callers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, DOUBAN, EMAIL, TENCENT, WEIXIN, WEIXIN_CIRCLE, SMS, QZONE, SINA
}
