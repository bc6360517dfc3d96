/*
 * Records calls in the local tbCallLog table and registers with the CCP voice service. saveCallLog
 * fills values by position in columnNames, so the two arrays must stay aligned; login handles one
 * registration result, then clears its callback.
 */
package com.android.KnowingLife.util;

import com.android.KnowingLife.db.MainDbAdater;
import com.hisun.phone.core.voice.util.Log4Util;
import com.voice.voip.CCPHelper;

public class VoipCallUtil {
	/**
	 * Order fixes each value's index in saveCallLog; reordering shifts data into the wrong
	 * columns.
	 */
	private static final String[] columnNames = { "name", "number", "duration", "date", "callType", "region", "imageURL", "siteMemberId", "numberType", "job", "cName", "voip" };

	/**
	 * 
	 * 方法说明:保存通话到本地数据库
	 * 
	 * @param v
	 *            voip 号码
	 * @param peerNumber
	 *            对方号码
	 * @param peerName
	 *            对方用户名
	 * @param duration
	 *            通话时长（毫秒）
	 * @param type
	 *            通话类型
	 * @param timestamp
	 *            时间戳
	 * @param cName
	 *            名称
	 * @param job
	 *            职位
	 */
	public static void saveCallLog(String v, String peerNumber, String peerName, long duration, int type, long timestamp, String cName, String job) {

		Object[] values = new Object[columnNames.length];

		values[0] = peerName;
		values[1] = peerNumber;
		// Integer division keeps whole seconds: 65432 ms stores 65.
		values[2] = duration / 1000;
		values[3] = timestamp;
		values[4] = type;
		values[5] = "";
		values[8] = 1;
		values[7] = "";
		values[9] = job;
		values[10] = cName;
		values[11] = v;

		MainDbAdater.getInstance().insertTable("tbCallLog", columnNames, values);

	}

	public static void login() {
		CCPHelper.getInstance().registerCCP(new CCPHelper.RegistCallBack() {
			@Override
			public void onRegistResult(final int error, final String userErrMsg) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Codes 8193 and 8202 clear CCPHelper.isCreateDevice, 8192 changes
							// nothing, and any other code is only logged.
							switch (error) {
							case 8192:
								break;
							case 8193:
								CCPHelper.isCreateDevice = false;
								break;
							case 8202:
								CCPHelper.isCreateDevice = false;
								break;
							default:
								Log4Util.d("CCP_Demo", "Sorry , can't handle a message " + userErrMsg);
							}

						} catch (Exception e) {
							LogUtil.i(VoipCallUtil.class, "onRegistResultException");
							e.printStackTrace();
						} finally {
							// Runs even if handling threw, so the callback serves a single result.
							CCPHelper.getInstance().setRegistCallback(null);
						}

					}
				}).run();

			}

		});
	}
}
