/*
 * Copies the device call log into the app's tbCallLog table and reads it back. It also launches
 * screens for SMS, contact insertion, and VoIP calls or messages. sysCallLog pulls system call log
 * rows dated at or after the time saved under S_SYN_CALL_LOG_DATE. It adds a region from
 * RegionDbAdater and, for unnamed numbers, site member details, then inserts the rows in one
 * MainDbAdater transaction and saves the current time as the next starting point. getCallEntries
 * maps those rows into CallEntry objects, either one grouped row per number or every row for a
 * single number.
 */
package com.android.KnowingLife.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.db.RegionDbAdater;
import com.android.KnowingLife.display.activity.CallOutActivity;
import com.android.KnowingLife.display.activity.MyApplication;
import com.android.KnowingLife.display.activity.VoipIMChatActivity;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.entity.AreaCode;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.LogUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsHelper {
	/**
	 * Taken from the application singleton when the class loads, so MyApplication must exist
	 * before any member here is touched.
	 */
	static final Context appContext = MyApplication.getInstance();

	/**
	 * sysCallLog reads cursor columns by position: 0 number, 1 date, 2 duration, 3 type, 4 cached
	 * name. Reordering this array breaks that mapping.
	 */
	static final String[] callLogProjection = { 
		CallLog.Calls.NUMBER,
			CallLog.Calls.DATE, 
			CallLog.Calls.DURATION, 
			CallLog.Calls.TYPE,
			CallLog.Calls.CACHED_NAME };

	public static final String[] PHONES_PROJECTION = new String[] {
			Phone.NUMBER, Phone.DISPLAY_NAME };

	/**
	 * Resolved once at class load; holds the last sync time that sysCallLog reads and rewrites.
	 */
	private static SharedPreferences preferences = WebData.getInstance().getSharedPreferences();

	// 列名，与 tbCallLog 表的字段对应
	private static final String[] callEntryKeys = {
		"name", "number", "duration", "date", "callType", "region", "imageURL", "siteMemberId",
		"contectId", "numberType", "job", "cName"
	};

	/**
	 * Name,
			   Number,
			   Duration,
			   Date,
			   CallType 
			   Region,imageURL,siteMemberId,ContectId 
	 * @param number
	 * @return
	 */
	public static ArrayList<CallEntry> getCallEntries(String number) {
		// A null number yields the per-number summary; any other value yields only that number's
		// rows, newest first in both cases. A null cursor gives an empty list.
		ArrayList<CallEntry> list = new ArrayList<CallEntry>();
		String sql=null;
		if (number == null) {
			// Grouping by number collapses each number to one row and adds its row count, which is
			// copied into CallEntry.count below.
			sql="select count(number) as count,_id,voip,name,number,duration,date,callType,region,imageURL,siteMemberId,contectId,numberType,job,cName from tbCallLog group by number order by date DESC"; //父菜单
		} else {
			// Single quotes are doubled so the number stays inside the SQL literal, e.g. a'b
			// becomes 'a''b'.
			sql="select _id,voip,name,number,duration,date,callType,region,imageURL,siteMemberId,contectId,numberType,job,cName from tbCallLog where number='" + number.replace("'", "''")+"' order by date DESC"; //子菜单
		} 
		
		Cursor cursor=null;
		cursor=MainDbAdater.getInstance().queryAllData(sql);
		if (cursor != null) {
			CallEntry entry = null;
			while (cursor.moveToNext()) {
				entry = new CallEntry();
				// Only the grouped query selects a count column, so for a single number count
				// stays 0.
				if(number == null){
					entry.setCount(cursor.getInt(cursor
							.getColumnIndex("count")));
				}
							
				// Columns are found by name through callEntryKeys, so the indices here follow that
				// array's order rather than the SELECT order.
				entry.setsName(cursor.getString(cursor
						.getColumnIndex(callEntryKeys[0])));
				entry.setsPhoneNum(cursor.getString(cursor
						.getColumnIndex(callEntryKeys[1])));
				entry.setiDuration(cursor.getInt(cursor
						.getColumnIndex(callEntryKeys[2])));
				entry.setlDate(cursor.getLong(cursor
						.getColumnIndex(callEntryKeys[3])));
				entry.setiCallType(cursor.getInt(cursor
						.getColumnIndex(callEntryKeys[4])));
				entry.setsRegion(cursor.getString(cursor
						.getColumnIndex(callEntryKeys[5])));
				entry.setsImageURL(cursor.getString(cursor.
						getColumnIndex(callEntryKeys[6])));
				entry.setSiteMemberId(cursor.getString(cursor
						.getColumnIndex(callEntryKeys[7])));
				entry.setContectId(cursor.getString(cursor
						.getColumnIndex(callEntryKeys[8])));
				// A numberType of 1 marks a VoIP entry and any other value maps to false;
				// sysCallLog always writes 0 here.
				entry.setVoIP(cursor.getInt(cursor
						.getColumnIndex(callEntryKeys[9]))==1?true:false);
				entry.setJob(cursor.getString(cursor
						.getColumnIndex(callEntryKeys[10])));
				entry.setsCName(cursor.getString(cursor
						.getColumnIndex(callEntryKeys[11])));
				entry.setId(cursor.getInt(cursor
						.getColumnIndex("_id")));
				entry.setVoip(cursor.getString(cursor
						.getColumnIndex("voip")));
				list.add(entry);
			}
			cursor.close();
		}
		return list;
	}

	public static void sysCallLog() {
		// Zero on the first run, so the query below then covers the whole system call log.
		long synDate=preferences.getLong(Constant.S_SYN_CALL_LOG_DATE, 0);
		LogUtil.i(ContactsHelper.class, "synDate:"+synDate+",now:"+System.currentTimeMillis());
		Cursor cursor = appContext.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, callLogProjection, "date>=?",
				new String[] { synDate + "" }, CallLog.Calls.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			// Opened once and closed in the finally block; every row's region lookup reuses this
			// connection.
			RegionDbAdater regionDbAdater = new RegionDbAdater(appContext);
			regionDbAdater.open();
			Object[] val = null;
			// Pre-decrement runs the body for i = 499 down to 0, so at most 500 rows are read,
			// fewer if the cursor ends first.
			int i = 500;//现在只抓取500条记录
			MainDbAdater.getInstance().openTransaction();
			try{
			while (--i >= 0 && cursor.moveToNext()) {
				LogUtil.i(ContactsHelper.class, "CallNumber:"+cursor.getString(0)+"，callDate:"+cursor.getLong(1));
				// Each slot matches the column at the same index in callEntryKeys. Slot 8
				// (contectId) is never filled and stays null, as do slots 6 and 7 unless the
				// lookup below supplies them.
				val = new Object[callEntryKeys.length];
				val[1] = cursor.getString(0);//电话号码
				val[2] = cursor.getInt(2);//通话时长
				val[3] = cursor.getLong(1);//日期
				val[4] = cursor.getInt(3);//来电去电标识
				val[9] = 0;//默认为手机号电话

				// The area code derived from the number feeds both the region lookup and the site
				// member lookup.
				AreaCode areaCode = Globals.GetSection(Globals.getNumber(val[1].toString()));
				val[5] = regionDbAdater.GetSite(
						areaCode.getHead(), val[1].toString());// 电话归属地

				
				// The member lookup runs only when the system log has no cached name and the
				// number has at least three characters. A two-digit number with no cached name
				// takes the else branch, storing a null name and an empty job and company.
				if (cursor.getString(4) == null&&val[1].toString().length()>=3) {
					HashMap<String,String> numberInfo = new HashMap<String,String>();
					//查询数据表中的用户名称
					numberInfo.putAll(MainDbAdater.getInstance().getNumberForSite(appContext,areaCode));
					val[0] = numberInfo.get("name");//用户名
					if(numberInfo.get("id")!=null){//网站用户id
						val[7]= numberInfo.get("id");
					}
					if(numberInfo.get("image")!=null){//用户头像地址
						val[6]= numberInfo.get("image");
					}
					
					val[10]= numberInfo.get("job");//职位
					val[11]= numberInfo.get("cName");//公司
					
				} else{
					val[0] = cursor.getString(4);//用户名称
					val[10]="";//职位
					val[11]="";//公司
				}

				
				MainDbAdater.getInstance().insertTable("tbCallLog", callEntryKeys, val);
				
			}
			// The sync time becomes the current time, so the next call queries only calls dated
			// from this moment on.
			preferences.edit().putLong(Constant.S_SYN_CALL_LOG_DATE,System.currentTimeMillis()).commit();
			MainDbAdater.getInstance().setTransactionSuccessful();
			}finally{
				cursor.close();
				regionDbAdater.CloseDb();
				MainDbAdater.getInstance().endTransaction();
			}
		}

	}

	/**
	 * 发短信息
	 * 
	 * @param context
	 * @param pNum
	 */
	public static void sendSms(Context context, String pNum) {
		// The smsto: URI carries the number, so the messaging app opens a new message addressed to
		// it.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ pNum));
		context.startActivity(intent);
	}

	/**
	 * 插入通讯录
	 * 
	 * @param context
	 * @param pNum
	 */
	public static void insertNumber(Context context, String pNum) {
		// ACTION_INSERT_OR_EDIT lets the user choose a new or existing contact, prefilled with the
		// number as a mobile phone.
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType("vnd.android.cursor.item/contact");
		intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE,
				pNum);
		intent.putExtra(
				android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
				android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		context.startActivity(intent);
	}

	/**
	 * 删除记录
	 * 
	 * @param number
	 */
	public static void deleteNumber(String number) {
		// Deletes from the system call log, not from tbCallLog; only rows whose number matches
		// exactly are removed.
		appContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
				"number= ?", new String[] { number });
	}

	public static void deleteAllNumber() {
		// A null selection and null arguments remove every row of the system call log.
		appContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
	}

	
	/**
	 * 点击网络电话头像，启动网络电话
	 * 
	 * @param context
	 * @param toVoip 被叫用户VOIP帐号
	 * @param photoUrl
	 * @param remoteUsername 被叫用户名
	 * @param company 被叫用户所在公司
	 * @param job 被叫用户所在公司职位
	 */
	public static void startVoipCall( Context context,String toVoip,String photoUrl,String remoteUsername,String company,String job) {
		
		// The call screen starts only when photoUrl is non-empty; otherwise a toast is shown.
		// photoUrl travels under the srcPhone extra and toVoip under VoIPInput.
		if (TextUtils.isEmpty(photoUrl)) {
			MyApplication.getInstance().showToast(R.string.edit_input_empty);
		} else {
			Intent intent = new Intent(context, CallOutActivity.class);
			intent.putExtra("VoIPInput", toVoip);
			intent.putExtra("srcPhone", photoUrl);
			intent.putExtra("Name", remoteUsername);
			intent.putExtra("job", job);
			intent.putExtra("Company", company);
			context.startActivity(intent);
		}
	}

	/**
	 * 发送VoIP即时消息
	 * 
	 * @param context
	 * @param targetphone
	 * @param remoteUsername
	 * @param photoUrl
	 */
	public static void sendVoipMessage(Context context, String targetphone,String remoteUsername, String photoUrl) {
		// targetphone is sent as the groupId extra and photoUrl as the phoneNumber extra, so the
		// chat activity reads them under those keys.
		Intent intent = new Intent(context, VoipIMChatActivity.class);
		intent.putExtra("groupId", targetphone);
		intent.putExtra("name", remoteUsername);
		intent.putExtra("phoneNumber", photoUrl);
		context.startActivity(intent);
	}

}
