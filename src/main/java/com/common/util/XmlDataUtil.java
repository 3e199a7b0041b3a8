/*
 * Saves and loads flat lists of strings as XML files in the app's private files directory, with
 * each string in its own element named by the given tag, and converts between such lists and maps.
 * The Context overloads open a File under getFilesDir and delegate to the stream overloads, which
 * use Android's pull parser and serializer with UTF-8. Load errors are logged and yield an empty
 * list. Save errors are logged and not rethrown. Saving a single string wraps it in a one-element
 * list, and every save replaces the whole file.
 */
package com.common.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XmlDataUtil {
	private static final String TAG = "XmlDataUtil";

	/**
	 * Keeps only the values, in the map's iteration order; a null map gives an empty list.
	 */
	public static List<String> map2List(Map<String, String> map) {
		List<String> list = new ArrayList<String>();
		if (map != null) {
			Set<Map.Entry<String, String>> set = map.entrySet();
			for (Map.Entry<String, String> entry : set) {
				list.add(entry.getValue());
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Each string becomes both key and value, so duplicates collapse: ["a","b","a"] yields two
	 * entries. A null list gives an empty map.
	 */
	public static Map<String, String> list2Map(List<String> list) {
		Map<String, String> map = new HashMap<String, String>();
		if (list != null) {
			for (String info : list) {
				map.put(info, info);
			}
			return map;
		} else {
			return map;
		}
	}

	/**
	 * Returns a new empty list, never null, when the file is missing or cannot be parsed.
	 */
	public static List<String> getSimpleStringData(Context context, String tagName, String fileName) {
		Log.i(TAG, "getSimpleStringData tagName[" + tagName + "--[" + fileName);
		File file = new File(context.getFilesDir(), fileName);
		FileInputStream fis = null;
		List<String> listData = null;
		try {
			fis = new FileInputStream(file);
			listData = getSimpleStringData(tagName, fis);
			return listData;
		} catch (Exception e) {
			Log.e(TAG, "getSimpleStringData ex：" + e.toString());
			return new ArrayList<String>();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				Log.e(TAG, "getSimpleStringData close ex：" + e.toString());
			}
		}
	}

	/**
	 * Collects the text of every element named tagName at any depth, in document order. nextText
	 * leaves the parser on that element's END_TAG, so the following next() resumes after the
	 * element. Parser exceptions propagate to the caller.
	 */
	public static List<String> getSimpleStringData(String tagName, InputStream is) throws Exception {
		List<String> listData = new ArrayList<String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		// 获得当前的类型
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.i(TAG, "getSimpleStringData event");
			switch (eventType) {

			case XmlPullParser.START_TAG:
				Log.i(TAG, "getSimpleStringData start_tag[" + parser.getName() + "[" + tagName);
				if (tagName.equals(parser.getName())) {
					String tagData = parser.nextText();
					Log.i(TAG, "getSimpleStringData tagData[" + tagData);
					listData.add(tagData);
				}
				break;

			case XmlPullParser.END_TAG:
				if (tagName.equals(parser.getName())) {

				}
				break;

			default:
				break;
			}
			eventType = parser.next();
		}

		return listData;
	}

	/**
	 * Opening a FileOutputStream truncates an existing file, so earlier contents are lost even if
	 * serialization later fails.
	 */
	public static void saveSimpleStringData(Context context, String tagName, List<String> list, String fileName) {

		FileOutputStream os = null;
		try {
			File file = new File(context.getFilesDir(), fileName);
			os = new FileOutputStream(file);
			saveSimpleStringData(tagName, list, os);
		} catch (Exception e) {
			Log.e(TAG, "saveSimpleStringData ex：" + e.toString());
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				Log.e(TAG, "saveSimpleStringData finally ex：" + e.toString());
			}
		}

	}

	public static void saveSimpleStringData(Context context, String tagName, String dataContent, String fileName) {
		Log.i(TAG, "saveSimpleStringData tagName[" + tagName + "--[" + dataContent + "--filename[" + fileName);
		List<String> list = new ArrayList<String>();
		list.add(dataContent);
		saveSimpleStringData(context, tagName, list, fileName);
	}

	/**
	 * Writes an XML declaration with standalone set to true, then one element per string with no
	 * enclosing element. It closes the stream itself, so an empty list still produces a file
	 * containing only the declaration.
	 */
	public static void saveSimpleStringData(String tagName, List<String> list, OutputStream os) throws Exception {
		Log.i(TAG, "saveSimpleStringData tagName[" + tagName + " size[" + list.size());
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(os, "UTF-8");
		serializer.startDocument("UTF-8", true);
		for (String dataContent : list) {
			serializer.startTag(null, tagName);
			serializer.text(dataContent);
			serializer.endTag(null, tagName);
		}

		serializer.endDocument();
		os.flush();
		os.close();
	}
}
