/*
 * Reads address, posX and posY from the intent, shows them as text and closes on the back button.
 */
package com.android.KnowingLife.display.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.KnowingLife_GR.R;

/**
 * A member's address and position. The map is a renderer that is not part of this build, so the
 * address and the coordinates (posX longitude, posY latitude) are shown as text.
 */
public class GDShowAddressActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_show_address);
		// Missing coordinates default to 0. A value of 0 for both is shown as a no-coordinates
		// message, so a real point at 0, 0 reads the same way.
		double posX = getIntent().getDoubleExtra("posX", 0);
		double posY = getIntent().getDoubleExtra("posY", 0);
		String address = getIntent().getStringExtra("address");
		((TextView) findViewById(R.id.tv_address)).setText(address == null ? "" : address);
		((TextView) findViewById(R.id.tv_position)).setText(posX == 0 && posY == 0 ? "暂无坐标"
				: "经度：" + posX + "\n纬度：" + posY);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
