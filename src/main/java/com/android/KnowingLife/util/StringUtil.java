/*
 * Static string helpers: blank checks with and without trimming, first-letter case changes,
 * phone-number normalisation and validation, and reading an asset into one string.
 * isCellPhoneNumber relies on fromatCellPhoneNumber to strip separators and any prefix before the
 * first '1' before it matches the pattern.
 */
package com.android.KnowingLife.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * A empty string
	 */
	public static final String EMPTY_STRING = "";
	
	public static final String[] QUICK_ALPHA_LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G",
		"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	
	public static boolean isNotBlank(final String value) {
		// Trims first, so whitespace-only input counts as blank here, unlike isBlank.
		return (value != null && !value.trim().equals(EMPTY_STRING));
	}
	/**
	 * Judging string is whether or not a empty string. if the string is null or
	 * empty, return true, else return false.
	 * 
	 * @param value
	 *            the string to be determined string object
	 * @return boolean
	 */
	public static boolean isBlank(final String value) {
		// No trimming: "  " is not blank here, though isTrimBlank and isNullOrEmpty treat it as
		// blank.
		return (value == null || value.length() == 0);
	}
	public static boolean isNotTrimBlank(final String value) {
		return (value != null && !value.trim().equals(EMPTY_STRING));
	}
	public static boolean isTrimBlank(final String value) {
		return (value == null || value.trim().equals(EMPTY_STRING));
	}
	/**
	 * 
	 * 首字母大写
	 *
	 */
	public static String capFirstUpperCase(String value) {
		return isBlank(value) ? value : value.substring(0, 1).toUpperCase() + value.substring(1);
	}
	/**
	 * 
	 * 首字母小写
	 *
	 */
	public static String capFirstLowerCase(String value) {
		return isBlank(value) ? value : value.substring(0, 1).toLowerCase() + value.substring(1);
	}
	/**
	 * 判断是否为电话号码
	 */
	public static boolean isCellPhoneNumber(String tel) {
		boolean result = false;
		// The '1' check guarantees that fromatCellPhoneNumber finds a position for substring; the
		// length check uses the raw, unstripped text.
		if(tel != null && tel.length() > 10 && tel.contains("1")){//至少要大于十位,且需要含有1
			tel = fromatCellPhoneNumber(tel);
			if (tel.length() != 11){
				result = false;
			}
			else{
				// Exactly eleven digits starting with 1. Example: "+86 100 0000 0000" strips to
				// "8610000000000", is cut at its first '1' to "10000000000", and matches.
				Pattern p = Pattern.compile("^((1[0-9]))\\d{9}$");
				Matcher m = p.matcher(tel);
				result = m.matches();
			}
		}
		return result;
	}
	/**
	 * 格式化电话号码 去除横线 + 空格 
	 */
	public static String fromatPhoneNumber(String telNumber){
		String result = telNumber;
		result = result.replace("-", "");
		result = result.replace(" ", "");
		result = result.replace("+", "");
		return result ;
	}
	
	/**
	 * 格式化手机号码
	 */
	public static String fromatCellPhoneNumber(String telNumber){
		String result = telNumber;
		result = result.replace("-", "");
		result = result.replace(" ", "");
		result = result.replace("+", "");
		
		// Throws StringIndexOutOfBoundsException when no '1' remains, since indexOf then returns
		// -1.
		result = result.substring(result.indexOf("1"));
		return result;	
	}
	
	public static boolean isNullOrEmpty(String s)
	{
		if(s==null)
			return true;
		return s.trim().equals("");
	}

	/**
	 * Reads an asset file as one string with line breaks removed; returns "" on error.
	 */
	public static String getFromAssets(String fileName , Context context) {
		String data = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null){
				// readLine drops line terminators and none are added back, so lines are joined
				// directly.
				data += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = "";
		}
		return data;
	}
}
