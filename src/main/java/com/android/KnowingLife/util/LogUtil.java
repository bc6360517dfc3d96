/*
 * Wraps android.util.Log, tagging each message with the given class's simple name, so
 * LogUtil.i(LoadImage.class, m) logs under "LoadImage".
 */
package com.android.KnowingLife.util;

import android.util.Log;

public class LogUtil
{
	public static void i(Class cs, String message)
	{
		Log.i(cs.getSimpleName(), message);
	}
	
	public static void e(Class cs, String message)
	{
		Log.e(cs.getSimpleName(), message);
	}
	
	public static void d(Class cs, String message)
	{
		Log.d(cs.getSimpleName(), message);
	}
	
	public static void v(Class cs, String message)
	{
		Log.v(cs.getSimpleName(), message);
	}
	
	public static void w(Class cs, String message)
	{
		Log.w(cs.getSimpleName(), message);
	}
}
