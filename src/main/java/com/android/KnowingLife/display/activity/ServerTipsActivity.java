/*
 * Shows a bundled HTML page in a WebView and reports result code 1 to the caller however the
 * screen is left.
 */
package com.android.KnowingLife.display.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.android.KnowingLife_GR.R;

public class ServerTipsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_tips_layout);
		WebView mWebView = (WebView) findViewById(R.id.wv);
		mWebView.loadUrl("file:///android_asset/servertips.html");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 1 and finishes, then still passes the key on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(1);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void doBack(View v) {
		setResult(1);
		super.doBack(v);
	}
	
	@Override
	protected int getLayoutId() {
		return -1;
	}
}
