/*
 * Turns times into display text: a duration in seconds through a clock pattern from resources, a
 * timestamp as a day label plus time, a call length in hours, minutes and seconds, and a past time
 * as minutes or hours ago.
 */
package com.android.KnowingLife.util;

import android.content.Context;

import com.android.KnowingLife_GR.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期转换帮助类
 * 
 */
public class DateUtil {

	/**
	 * @param duration 秒
	 */
	public static String getInfoForDuration(final Context context, final long duration) {
		String formatTime = "";
		
		// Exactly 3600 seconds takes the second pattern, and exactly 60 the third.
		if (duration > 3600) {
			formatTime = context.getString(R.string.string_time_tips_a);
	
		} else if (duration > 60) {
			formatTime = context.getString(R.string.string_time_tips_b);
		} else {
			formatTime = context.getString(R.string.string_time_tips_c);
		}
		SimpleDateFormat fmt = new SimpleDateFormat(formatTime);
		// Subtracting eight hours cancels the offset of a UTC+8 default zone, so there 3725
		// seconds formats as 01:02:05 with an HH:mm:ss pattern.
		Date date = new Date((duration - 8 * 60 * 60) * 1000);
		
		return fmt.format(date);
	}
	
	public static String getInfoForDate(final Context context, final long str) {
		String mmTime  = "";
		Calendar cStart = Calendar.getInstance();
		Calendar cEnd = Calendar.getInstance();
		Date date = new Date(str);
		cEnd.setTime(date);
		if(cStart.get(Calendar.YEAR) != cEnd.get(Calendar.YEAR)){
			mmTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(cEnd.getTime());
		}else{
			// Days back from today pick the label: 0 gives the first, 1 the next, and 3 or more
			// share the last, so ten days ago uses arr[3]. The label is parsed as a pattern, so
			// any letters in it act as pattern letters.
			int tDay = cStart.get(Calendar.DAY_OF_YEAR) - cEnd.get(Calendar.DAY_OF_YEAR);
			String[] arr = context.getResources().getStringArray(R.array.arr_jjww);
			// A future date gives a negative tDay and shares the first label.
			mmTime = new SimpleDateFormat(arr[Math.max(0, Math.min(tDay, 3))] + " HH:mm").format(cEnd.getTime());
		}
		return mmTime;
	}
	public static String getLastTime(int time){
		int hour = time/3600;
		int minute = (time%3600)/60;
		int second = (time%3600)%60;
		
		
		if(time == 0){
			return  "未接";
		}else if(time < 60){
			return "" + second +"秒";
		}else if(time < 3600){
			return "" + minute +"分钟" + second +"秒";
		}else{
			// For example, 3725 seconds gives 1小时2分钟5秒.
			return "" + hour +"小时" + minute +"分钟" + second +"秒";
		}
	}
	public static String getTimeForDate(long date){
		long offTime = System.currentTimeMillis() - date;
		if(offTime < 3600*1000){
			// Division truncates, so 90 minutes ago shows 1小时前 and 59 seconds ago shows 0分钟前.
			return offTime/60/1000 + "分钟前";
		}else if(offTime < 3600*24*1000){
			return offTime/60/60/1000 + "小时前";
		}else{
			return new SimpleDateFormat("MM/dd HH:mm").format(new Date(date));
		}
	}
}
