/*
 * Resets the stored monthly traffic total to zero whenever this receiver fires, so counting starts
 * again from nothing.
 */
package com.android.KnowingLife.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.util.Constant;

/**
 * 清除本月流量
 * 
 */
public class TrafficReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// commit() writes synchronously before onReceive returns, and the total is stored as a
		// long.
		WebData.getInstance().getSharedPreferences().edit().
			putLong(Constant.S_TRAFFIC_TOTAL, 0).commit();
	}
}
