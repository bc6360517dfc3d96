/*
 * Shows this app's WiFi and mobile data use for today and for the month, read through
 * TrafficDataAdapter, along with the current network type. onCreate binds the views in initView
 * before initData posts the query runnable one second later. The Handler behind that post is
 * created on the main thread, so run executes there and can set the text views directly.
 */
package com.android.KnowingLife.display.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.db.TrafficDataAdapter;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife_GR.R;

import java.math.BigDecimal;

public class TrafficCheckActivity extends BaseActivity{

	private TextView txtTitle, tvAppName, tvCondition;
	private TextView tvWifiDay, tvWifiMonth, tvGprsDay, tvGprsMonth;
	
	private final String dayText = "今日已用：";
	private final String monthText = "本月已用：";
	
	private Handler handler;
	/**
	 * Used only as a Runnable that the Handler calls; start is never called on this thread.
	 */
	private Thread thread = new Thread(){
		public void run() {
			//查询
			TrafficDataAdapter adapter = new TrafficDataAdapter(TrafficCheckActivity.this);
			Cursor c = adapter.selectTrafficOfToday();
			if(c != null){
				while(c.moveToNext()){
					// Column 1 picks the view, 0 for WiFi and any other value for mobile; column 0
					// holds the byte count.
					if(c.getInt(1) == 0)
						tvWifiDay.setText(dayText + getFormatTraffic(c.getLong(0)) + "MB");
					else
						tvGprsDay.setText(dayText + getFormatTraffic(c.getLong(0)) + "MB");
				}
			}
			c = adapter.selectTrafficOfMonth();
			if(c != null){
				while(c.moveToNext()){
					if(c.getInt(1) == 0)
						tvWifiMonth.setText(monthText + getFormatTraffic(c.getLong(0)) + "MB");
					else
						tvGprsMonth.setText(monthText + getFormatTraffic(c.getLong(0)) + "MB");
				}
			}
			
			// Only the month cursor is closed here.
			if(c != null)
				c.close();
		}
	};
	
	/**
	 * 原始流量转MB
	 */
	private float getFormatTraffic(long traffic){
		// Converts bytes to megabytes, then setScale(2, 4) rounds half up to two places: 1000000
		// bytes is 0.9537 MB, shown as 0.95.
		BigDecimal temp = new BigDecimal(((float)traffic)/1024/1024);
		
		return temp.setScale(2, 4).floatValue();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.traffic_check_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);
		
		initView();
		initData();
	}
	
	@Override
	protected int getLayoutId() {
		
		return -1;
	}

	private void initData() {
		handler = new Handler();
		
		Toast.makeText(this, "正在查询，请稍等......", Toast.LENGTH_SHORT).show();
		
		// Removing first keeps at most one pending run of the query.
		handler.removeCallbacks(thread);
		handler.postDelayed(thread, 1000);
	}

	private void initView() {
		tvAppName = (TextView) findViewById(R.id.tv_app_name);
		tvCondition = (TextView) findViewById(R.id.tv_condition);
		tvGprsDay = (TextView) findViewById(R.id.tv_gprs_day);
		tvGprsMonth = (TextView) findViewById(R.id.tv_gprs_month);
		tvAppName = (TextView) findViewById(R.id.tv_app_name);
		tvWifiDay = (TextView) findViewById(R.id.tv_wifi_day);
		tvWifiMonth = (TextView) findViewById(R.id.tv_wifi_month);
		txtTitle = (TextView) findViewById(R.id.title);
		
		txtTitle.setText("流量统计");
		tvAppName.setText(getString(R.string.app_name) + "消耗流量统计：");
		
		String net = "";
		
		// The network type is read once when the screen opens and is not updated afterwards.
		if(WebData.isNetworkWIFI())
			net = "WIFI";
		else
			net = "2G/3G";
		
		tvCondition.setText(Html.fromHtml("你现在处于" +
				"<font color='#0099dd'>"+ net + "</font>环境下"));
	}
}
