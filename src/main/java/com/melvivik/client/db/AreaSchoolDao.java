/*
 * Reads area and school lookup rows from the database opened by AreaSchoolHelper and turns each
 * row into an AreaBean. Callers move down a code-prefix hierarchy: getAllProvinces lists codes
 * ending in 0000, getCitesByCode lists every code under a prefix, and getSchoolsByCode does the
 * same against all_school_code. Each method opens the readable database, walks the cursor once,
 * then closes both the cursor and the database, so no connection stays open between calls.
 */
package com.melvivik.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.common.util.Logger;
import com.melvivik.client.entity.AreaBean;

import java.util.ArrayList;
import java.util.List;

public class AreaSchoolDao {
	private static final String TAG = "AreaSchoolDao";
	private AreaSchoolHelper helper;
	/**
	 * Province code prefixes for which getCitesByCode keeps the row made of the prefix plus 0000
	 * in its result.
	 */
	private String[] cityStrings = { "11", "12", "50", "31" };

	public AreaSchoolDao(Context context) {
		this.helper = new AreaSchoolHelper(context);
	}

	/**
	 * Returns null, not an empty list, when anything in the query throws. The other two methods
	 * let exceptions reach the caller.
	 */
	public List<AreaBean> getAllProvinces() {
		List<AreaBean> list;
		list = new ArrayList<AreaBean>();
		try {
			SQLiteDatabase db = this.helper
					.getReadableDatabase();

			// LIKE '%0000' matches any code whose last four characters are 0000, e.g. 440000 but
			// not 440100.
			String getProvinceSql = " select * from all_area_code where code like '%0000'";
			Logger.i(TAG, "getAllProvinces:" + "\n" + getProvinceSql);
			Cursor cursor = db.rawQuery(getProvinceSql,
					null);
			while (cursor.moveToNext()) {
				AreaBean areaBean = new AreaBean();
				int _id = cursor.getInt(cursor
						.getColumnIndex(BaseColumns._ID));

				String code = cursor.getString(cursor
						.getColumnIndex("code"));
				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				String pinyin = cursor.getString(cursor
						.getColumnIndex("pinyin"));
				areaBean.setId(_id);
				areaBean.setCode(code);
				areaBean.setName(name);
				areaBean.setPinyin(pinyin);
				list.add(areaBean);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Logger.e(TAG, "getAllProvinces ex" + e.toString());
			return null;
		}
		return list;
	}

	public List<AreaBean> getCitesByCode(String pcode) {
		List<AreaBean> list;
		list = new ArrayList<AreaBean>();

		SQLiteDatabase db = this.helper.getReadableDatabase();
		String getProvinceSql = " select * from all_area_code where code like ?";
		Logger.i(TAG, "getCitesByCode:" + "\n" + getProvinceSql);
		// The prefix is bound as pcode + "%", so pcode "44" matches 440000, 440100 and every other
		// code starting with 44.
		Cursor cursor = db.rawQuery(getProvinceSql,
				new String[] { pcode + "%" });
		while (cursor.moveToNext()) {
			AreaBean areaBean = new AreaBean();
			int _id = cursor.getInt(cursor
					.getColumnIndex(BaseColumns._ID));

			String code = cursor.getString(cursor
					.getColumnIndex("code"));
			// the province row itself is only kept for the codes in cityStrings
			if (!pcode.startsWith(cityStrings[0])
					&& !pcode.startsWith(cityStrings[1])
					&& !pcode.startsWith(cityStrings[2])
					&& !pcode.startsWith(cityStrings[3])) {
				// For pcode "44" the row 440000 is dropped here. For pcode "11" the row 110000
				// stays, because the outer check fails first.
				if (code.equals(pcode + "0000")) {
					continue;
				}
			}

			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			String pinyin = cursor.getString(cursor
					.getColumnIndex("pinyin"));
			areaBean.setId(_id);
			areaBean.setCode(code);
			areaBean.setName(name);
			areaBean.setPinyin(pinyin);
			list.add(areaBean);
		}
		cursor.close();
		db.close();

		return list;
	}

	public List<AreaBean> getSchoolsByCode(String subCityCode) {
		List<AreaBean> list = new ArrayList<AreaBean>();
		final String TABLE_NAME_SCHOOLCODE = "all_school_code";
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String getProvinceSql = " select * from " + TABLE_NAME_SCHOOLCODE
				+ " where code like ?";
		Logger.i(TAG, "getSchoolsByCode:" + "\n" + getProvinceSql);
		Cursor cursor = db.rawQuery(getProvinceSql,
				new String[] { subCityCode + "%" });
		while (cursor.moveToNext()) {
			AreaBean areaBean = new AreaBean();
			int _id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

			String code = cursor.getString(cursor.getColumnIndex("code"));

			String name = cursor.getString(cursor.getColumnIndex("name"));
			// Rows whose code equals the prefix exactly are skipped, so for "4401" the row 4401 is
			// dropped and 440101 is kept. pinyin is never read, so these beans do not have it set.
			if (code.equals(subCityCode)) {
				continue;
			}
			areaBean.setId(_id);
			areaBean.setCode(code);
			areaBean.setName(name);
			list.add(areaBean);
		}
		cursor.close();
		db.close();
		return list;
	}
}
