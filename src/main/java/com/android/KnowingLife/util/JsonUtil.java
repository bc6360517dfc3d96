/*
 * Wraps Gson to turn JSON text into a nested map, a class instance or any given Type, and objects
 * back into JSON text. Each parse returns null for input that StringUtil.isTrimBlank rejects.
 */
package com.android.KnowingLife.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON 解析工具类
 * 
 */
public class JsonUtil {

	/**
	 * json 转成 map
	 */
	public static Map<String, Map<String, String[]>> json2Map(String json) {
		if (StringUtil.isTrimBlank(json)) {
			return null;
		}

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the nested generic type that erasure would
		// otherwise drop.
		Type type = new TypeToken<Map<String, Map<String, String[]>>>() {
		}.getType();

		return gson.fromJson(json, type);
	}

	/**
	 * json 转成 obj 对象
	 */
	public static <T> T json2Obj(String json, Class<T> tClass) {
		if (StringUtil.isTrimBlank(json)) {
			return null;
		}

		Gson gson = new Gson();
		return (T) gson.fromJson(json, tClass);
	}

	/**
	 * json 转成 Any 对象
	 */
	public static <T> T json2Any(String json, Type type) {
		if (StringUtil.isTrimBlank(json)) {
			return null;
		}

		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}

	public static String toJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
}
