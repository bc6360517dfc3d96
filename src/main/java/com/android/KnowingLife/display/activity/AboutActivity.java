/*
 * Shows the About screen. It fills text views from string resources and hides the partner block,
 * the second contact or the download row when they do not apply. The privacy row opens
 * ServerTipsActivity. A touch listener on the version number counts quick taps: three taps within
 * 500 ms of the first one swap WebData's service URL between its two known addresses and save the
 * new one in shared preferences under WEBSERVICE_ADDRESS. The tap timing state lives in the exit,
 * nextExit and count fields, which only that listener reads and writes.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife_GR.R;

public class AboutActivity extends BaseActivity {

	private TextView txtAbout;
	private TextView txtVersion;
	private TextView txtConnect1;
	private TextView txtConnect2;
	private TextView txtVersionCode;
	private TextView txtPartner;
	private TextView txtDownload;
	private ImageView iv_update;
	private String app_teamwork;// 合作单位
	private String app_business_contact;// 业务联系人
	private String app_technology_contact;// 技术联系人
	private String app_download_page;// 下载地址

	/**
	 * Tap tracking for the version-number gesture: exit holds the event time of the first tap in a
	 * burst, nextExit is set to the same value, and count is the number of taps in the current
	 * burst.
	 */
	long exit = 0;
	long nextExit = 0;
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// initData must run before initView, which reads the four string fields and calls equals
		// on app_technology_contact and app_download_page.
		initData();
    	
    	
		initView();
	}
	
	private void initData(){
		app_teamwork = getString(R.string.app_teamwork);
        app_business_contact = getString(R.string.app_business_contact);
        app_technology_contact = getString(R.string.app_technology_contact);
        app_download_page = getString(R.string.app_download_page);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		((Button) findViewById(R.id.btn_back)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		txtAbout = (TextView) findViewById(R.id.txtAbout);
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtConnect1 = (TextView) findViewById(R.id.txtConnect1);
		txtConnect2 = (TextView) findViewById(R.id.txtConnect2);
		txtVersionCode = (TextView) findViewById(R.id.txtVersionCode);
		txtPartner = (TextView) findViewById(R.id.txtPartner);
		txtDownload = (TextView) findViewById(R.id.txtDownload);
		LinearLayout ln_partner = (LinearLayout) findViewById(R.id.ln_partner);
		
		// The partner block is hidden when the app name matches the sihaihaomatong string
		// resource.
		if (getString(R.string.app_name).equals(getString(R.string.sihaihaomatong))) {
			ln_partner.setVisibility(View.GONE);
		}
		
		RelativeLayout rlPrivateList = (RelativeLayout) this
				.findViewById(R.id.rl_private_list);
		rlPrivateList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = null;
				intent = new Intent(AboutActivity.this,
						ServerTipsActivity.class);
				startActivity(intent);
			}
		});

		String aboutString = "        " + getString(R.string.app_name)
				+ getString(R.string.normal_about);

		txtAbout.setText(aboutString + "");
		txtVersionCode.setText(WebData.getCurrentAppVersion());
		// 快速连续点击版本号三次，在内网与外网服务地址之间切换
		txtVersionCode.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read on every touch event so the comparisons below use whichever address is
				// currently active.
				String url = WebData.getInstance().getServiceURL();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					long currentTime = event.getEventTime();
					// A tap more than 500 ms after the burst's first tap starts a new burst,
					// because later taps do not move exit. Example: taps at 1000, 1300 and 1450 ms
					// give count 1, 2, 3 and switch; a third tap at 1600 ms would instead restart
					// with count 1.
					if (currentTime - exit > 500) {
						exit = currentTime;
						count = 1;
						nextExit = exit;

					} else {
						System.out.println("exit2" + exit);
						if (exit == nextExit) {
							count++;
							if (url.equals("http://www.service.example/WebService/SHTService.asmx")
									&& count == 3) {
								WebData.getInstance().setServiceURL(
										"http://192.168.1.124/WebService/SHTService.asmx");

								// The new address is also written to shared preferences so the
								// choice persists; commit writes synchronously.
								WebData.getSharedPreferences()
										.edit()
										.putString(
												"WEBSERVICE_ADDRESS",
												"http://192.168.1.124/WebService/SHTService.asmx")
										.commit();

								Toast.makeText(AboutActivity.this,
										"已经切换到内网", Toast.LENGTH_SHORT).show();
								// Resetting count means another quick tap in the same window
								// starts counting again from 1 instead of switching straight back.
								count = 0;

							} else if (url.equals("http://192.168.1.124/WebService/SHTService.asmx")
									&& count == 3) {
								WebData.getInstance().setServiceURL(
										"http://www.service.example/WebService/SHTService.asmx");
								WebData.getSharedPreferences()
										.edit()
										.putString(
												"WEBSERVICE_ADDRESS",
												"http://www.service.example/WebService/SHTService.asmx")
										.commit();
								Toast.makeText(AboutActivity.this,
										"已经切换到外网", Toast.LENGTH_SHORT).show();
								count = 0;

							}
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}

				// Returning false leaves the event unconsumed, so the view's normal touch handling
				// still runs.
				return false;
			}
		});

		String aboutBottomString = getString(R.string.app_teamwork);
		txtVersion.setText(aboutBottomString + "");

				txtPartner.setText(app_teamwork);
				txtConnect1.setText(app_business_contact);
				// An empty technology contact hides its text view instead of leaving a blank line.
				if (!app_technology_contact.equals("")) {
					txtConnect2.setText(app_technology_contact);
				} else {
					txtConnect2.setVisibility(View.GONE);
				}
				txtDownload.setText(app_download_page);
				RelativeLayout rl_update = (RelativeLayout) findViewById(R.id.rl_download);
		
				// With no download page configured, the whole download row is hidden.
				if (app_download_page.equals("")) {
					rl_update.setVisibility(View.GONE);
				}
	}

	@Override
	protected int getLayoutId() {
		// Returns -1; the layout is set with setContentView in onCreate instead.
		return -1;
	}

}
