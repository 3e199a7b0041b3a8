/*
 * Stores and reads strings in one private preferences file that every caller shares, so equal keys
 * overwrite each other.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "common_preferences";

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded.
		return settings.edit().putString(key, value).commit();
	}

	/**
	 * 没有该 key 时返回 null
	 */
	public static String getString(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, null);
	}
}
