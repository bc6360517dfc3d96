/*
 * Shows the page named by the intent's "url" extra in a WebView with JavaScript enabled, with
 * back, forward, reload/stop and close controls. isReloading tracks whether a load is running: it
 * starts true, onPageFinished clears it, and the reload button flips it while switching its icon
 * between stop and refresh.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.KnowingLife_GR.R;

public class NoticeWebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView wvPromation;
	private ImageView ivNotice;
	private LinearLayout llLoading;
	private String url;
	private ImageView ivGoBack, ivGoForward, ivReload;
	/**
	 * Starts true because init issues loadUrl at once.
	 */
	private boolean isReloading = true;

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_promation_layout);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
		ivGoForward = (ImageView) findViewById(R.id.iv_go_forward);
		ivReload = (ImageView) findViewById(R.id.iv_reload);
		ivNotice = (ImageView) findViewById(R.id.iv_notice);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		url = getIntent().getStringExtra("url");
		wvPromation = (WebView) findViewById(R.id.wv_promation);
		wvPromation.getSettings().setJavaScriptEnabled(true);
		// Used to decode pages that do not declare their own character set.
		wvPromation.getSettings().setDefaultTextEncodingName("gb2312");
		WebViewClient mWebViewClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Loading is done, so the button returns to refresh and the loading overlay is
				// hidden.
				isReloading = false;
				ivReload.setImageResource(R.drawable.iv_refresh);
				llLoading.setVisibility(View.GONE);
			}
		};
		wvPromation.setWebViewClient(mWebViewClient);
		wvPromation.loadUrl(url);
		ivGoBack.setOnClickListener(this);
		ivGoForward.setOnClickListener(this);
		ivReload.setOnClickListener(this);
		ivNotice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_notice:
				finish();
				break;
			case R.id.iv_collect:
				Toast.makeText(this, R.string.btn_collect, Toast.LENGTH_SHORT).show();
				break;
			case R.id.iv_go_back:
				wvPromation.goBack();
				break;
			case R.id.iv_reload:
				// While a load runs, a tap stops it; otherwise it reloads and shows the stop icon.
				// onPageFinished later resets the flag when that reload completes.
				if (isReloading) {
					ivReload.setImageResource(R.drawable.iv_refresh);
					wvPromation.stopLoading();
				} else {
					ivReload.setImageResource(R.drawable.iv_stop);
					wvPromation.reload();
				}
				isReloading = !isReloading;
				break;
			case R.id.iv_go_forward:
				wvPromation.goForward();
				break;
		}
	}

}
