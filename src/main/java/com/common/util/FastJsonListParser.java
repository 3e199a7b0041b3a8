/*
 * Turns JSON text into a List of a given class with fastjson. The text may be an array, or an
 * object whose values are the elements, and can first be taken from one key of an outer object.
 * Any parse error, a null text, or text starting with neither brace nor bracket gives null instead
 * of an exception.
 */
package com.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * FastJsonListParser
 * 
 * @param <T>
 */
public class FastJsonListParser<T> {

	private static final String TAG = "JsonListParser";

	public List<T> parseJson2Array(String datakey, String json, Class<T> clazz) {
		Logger.i(TAG, "parseJson2Array datakey:" + datakey);
		Logger.i(TAG, "parseJson2Array json  :" + json);
		// A missing datakey, or text that is no JSON object, yields null, which the overload below
		// turns into a null result.
		String arrayJson = null;
		try {
			arrayJson = JSON.parseObject(json).getString(datakey);
		} catch (Exception e) {
			Logger.e(TAG, "parseJson2Array ex:" + e.toString());
		}
		return parseJson2Array(arrayJson, clazz);
	}

	public List<T> parseJson2Array(String arrayJson, Class<T> clazz) {
		Logger.i("JsonListParser", "parseJson2Array arrayJson  :" + arrayJson);
		List<T> list = null;

		try {
			// For an object, each value is parsed on its own, in the object's key-set order, and
			// null results are dropped; the keys themselves are discarded.
			if (arrayJson.startsWith("{")) {// 以{开头为字典json
				list = new ArrayList<T>();
				JSONObject tmpObj = JSON.parseObject(arrayJson);
				T obj;
				for (String key : tmpObj.keySet()) {
					obj = JSON.parseObject(tmpObj.getString(key), clazz);
					if (obj != null) { // 只放非null对象
						list.add(obj);
					}
				}
			} else if (arrayJson.startsWith("[")) {// 以[开头为数组型
				list = JSON.parseArray(arrayJson, clazz);
			}

			if (list != null) {
				Logger.w(TAG, "parseJson2Array list size=" + list.size());
			} else {
				Logger.w(TAG, "parseJson2Array list = null");
			}
		} catch (Exception e) {
			Logger.e(TAG, "parseJson2Array ex:" + e.toString());
			list = null;
		}

		return list;

	}

}
