// A plain stand-in for umeng share's WeChat callback screen, written from the app's callers
// (WXEntryActivity): no WeChat here, so each request or answer just closes the screen.
package com.umeng.socialize.view;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

public class WXCallbackActivity extends Activity {

	public void onReq(BaseReq req) {
		finish();
	}

	public void onResp(BaseResp resp) {
		finish();
	}
}
