/*
 * Wraps org.json so bad input gives null instead of an exception. It also reads strings from an
 * object that may be null.
 */
package com.common.util;

import org.json.JSONObject;

public class JsonHelper {

	private static final String TAG = "JsonHelper";

	/**
	 * 解析失败返回 null
	 */
	public static JSONObject loadJSON(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			// Null input also lands here and gives null.
			Logger.w(TAG, "loadJSON ex:" + e.toString());
			return null;
		}
	}

	/**
	 * 对象为 null 或没有该 key 时返回 null
	 */
	public static String getString(JSONObject obj, String key) {
		return obj == null ? null : obj.optString(key, null);
	}
}
