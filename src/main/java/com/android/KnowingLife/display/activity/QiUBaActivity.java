/*
 * Shows one mobile website in a WebView with back, home and refresh buttons and a loading
 * indicator. JavaScript is on, and gb2312 is the encoding for pages that declare none. The web
 * client keeps link navigation inside the view and shows the indicator from page start to page
 * finish. Button clicks are dispatched by view id.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.KnowingLife_GR.R;

public class QiUBaActivity extends BaseActivity implements View.OnClickListener
{

	private WebView view;
	private ImageButton btnPre, btnHome, btnRefresh;

	private LinearLayout llLoading;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiuba_layout);

		view = (WebView) findViewById(R.id.wv);

		llLoading = (LinearLayout) findViewById(R.id.ll_loading);

		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");

		view.loadUrl("http://m.1-1-1.cn");
		view.setWebViewClient(new WebViewClient()
		{
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Visible for each page start, including redirects and reloads, until the matching
				// finish hides it.
				llLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);

				llLoading.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loads the link in this same view and reports it handled, so navigation stays in
				// this view instead of going to an external browser.
				view.loadUrl(url);
				return true;
			}

		});
		btnPre = (ImageButton) findViewById(R.id.btn_pre);
		btnHome = (ImageButton) findViewById(R.id.btn_home);
		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		btnPre.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_refresh:
			view.reload();
			break;
		case R.id.btn_pre:
			// With no history the back button does nothing.
			if (view.canGoBack())
			{
				view.goBack();
			}
			break;
		case R.id.btn_home:
			// Reloads the start page as a new history entry, so back returns to the previous page.
			view.loadUrl("http://m.1-1-1.cn");
			break;
		}
	}
	
	@Override
	protected int getLayoutId()
	{
		// The layout is set by setContentView in onCreate instead.
		return -1;
	}
}
