// A plain stand-in for umeng share's WeChat callback screen, written from the app's callers
// (WXEntryActivity): WeChat isn't here; the screen hands the answer that WeChat would put in its
// intent (an "errCode" extra) to onResp, and closes after each request or answer.
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("errCode")) {
			BaseResp resp = new BaseResp();
			resp.errCode = getIntent().getIntExtra("errCode", 0);
			onResp(resp);
		} else {
			onReq(new BaseReq());
		}
	}

	public void onReq(BaseReq req) {
		finish();
	}

	public void onResp(BaseResp resp) {
		finish();
	}
}
