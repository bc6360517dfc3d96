package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.model.dto.AuxNoticeImage;
import com.android.KnowingLife.model.dto.AuxNoticeInfo;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import java.util.List;

public class NoticePreviewActivity extends BaseActivity {

	WebView wv;
	AuxNoticeInfo noticeData = new AuxNoticeInfo();
	List<AuxNoticeImage> listImge;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_preview_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);
		((TextView)findViewById(R.id.title)).setText(R.string.string_send_preview);
		
		// This button closes the activity when clicked.
		Button btnReLoad=(Button)findViewById(R.id.btn_back);
		btnReLoad.setVisibility(View.VISIBLE);
		
		// This button triggers the reload when clicked.
		Button btnBack=(Button)findViewById(R.id.title_btn);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {				
				runJavaScript obj=new runJavaScript();
				// reloadNotice ignores its argument and posts wv.reload() to the UI thread.
				obj.reloadNotice("");
			}
			
		});
		
		btnReLoad.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {				
				finish();
			}
			
		});

		wv = (WebView) findViewById(R.id.wb);
		setWebView();
		// onPageFinished reads noticeData, so this field must be set before that callback runs.
		noticeData=(AuxNoticeInfo)getIntent().getSerializableExtra("notice");
	}

	

	private void showImage(int imageId, String imageUrl) {
		// Example: "/mnt/sdcard/a.jpg" becomes "/sdcard/a.jpg". The replace call removes every
		// "/mnt" in the path, not only the leading one.
		if(imageUrl.startsWith("/mnt")){			
			imageUrl=imageUrl.replace("/mnt", "");
		}
		String javascript = "javascript:imgLoad(" + imageId + ",\"file://" + imageUrl + "\"" + ")";
		wv.loadUrl(javascript);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		WebSettings webSet = wv.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setDefaultTextEncodingName("gb2312");
		// The template page can call runJavaScript methods as noticejs.
		wv.addJavascriptInterface(new runJavaScript(), "noticejs");
		wv.loadUrl("file:///android_asset/notice/notice_template.html");

		WebViewClient wvClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 文件加载完成之后，进行事件绑定
				String sm = JsonUtil.toJson(noticeData);
				// The notice JSON is embedded as a literal; the second argument is null and the
				// user id is passed as a quoted string.
				wv.loadUrl("javascript:initNotice(" + sm + ",null,\"" + UserUtil.getFUID()+ "\")");
				
				// A reload fires this callback again, so the notice and its images are injected
				// again after each reload.
				if(noticeData!=null){
					listImge=noticeData.getLImage();
					for (int i=0;i<listImge.size();i++) {
						String fFile = listImge.get(i).getFUrl();
						showImage(i,fFile);
					}
				}
				
			}
		};
		wv.setWebViewClient(wvClient);
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}

	/**
	 * Methods called from the page post their work to the UI thread before touching views.
	 */
	final class runJavaScript {

		public void getImgById(final int imgId) {
			runOnUiThread(new Runnable() {
				public void run() {
					
				}
			});
		}
		public void reloadNotice(String s) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					wv.reload();
				}
			});

		}
		
	}
}
