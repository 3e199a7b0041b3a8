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
	private String[] cityStrings = { "11", "12", "50", "31" };

	public AreaSchoolDao(Context paramContext) {
		this.helper = new AreaSchoolHelper(paramContext);
	}

	public List<AreaBean> getAllProvinces() {
		List<AreaBean> localArrayList;
		localArrayList = new ArrayList<AreaBean>();
		try {
			SQLiteDatabase localSQLiteDatabase = this.helper
					.getReadableDatabase();

			String getProvinceSql = " select * from all_area_code where code like '%0000'";
			Logger.i(TAG, "getAllProvinces:" + "\n" + getProvinceSql);
			Cursor localCursor = localSQLiteDatabase.rawQuery(getProvinceSql,
					null);
			while (localCursor.moveToNext()) {
				AreaBean areaBean = new AreaBean();
				int _id = localCursor.getInt(localCursor
						.getColumnIndex(BaseColumns._ID));

				String code = localCursor.getString(localCursor
						.getColumnIndex("code"));
				String name = localCursor.getString(localCursor
						.getColumnIndex("name"));
				String pinyin = localCursor.getString(localCursor
						.getColumnIndex("pinyin"));
				areaBean.setId(_id);
				areaBean.setCode(code);
				areaBean.setName(name);
				areaBean.setPinyin(pinyin);
				localArrayList.add(areaBean);
			}
			localCursor.close();
			localSQLiteDatabase.close();
		} catch (Exception e) {
			Logger.e(TAG, "getAllProvinces ex" + e.toString());
			return null;
		}
		return localArrayList;
	}

	public List<AreaBean> getCitesByCode(String pcode) {
		List<AreaBean> localArrayList;
		localArrayList = new ArrayList<AreaBean>();

		SQLiteDatabase localSQLiteDatabase = this.helper.getReadableDatabase();
		String getProvinceSql = " select * from all_area_code where code like ?";
		Logger.i(TAG, "getCitesByCode:" + "\n" + getProvinceSql);
		Cursor localCursor = localSQLiteDatabase.rawQuery(getProvinceSql,
				new String[] { pcode + "%" });
		while (localCursor.moveToNext()) {
			AreaBean areaBean = new AreaBean();
			int _id = localCursor.getInt(localCursor
					.getColumnIndex(BaseColumns._ID));

			String code = localCursor.getString(localCursor
					.getColumnIndex("code"));
			// the province row itself is only kept for the codes in cityStrings
			if (!pcode.startsWith(cityStrings[0])
					&& !pcode.startsWith(cityStrings[1])
					&& !pcode.startsWith(cityStrings[2])
					&& !pcode.startsWith(cityStrings[3])) {
				if (code.equals(pcode + "0000")) {
					continue;
				}
			}

			String name = localCursor.getString(localCursor
					.getColumnIndex("name"));
			String pinyin = localCursor.getString(localCursor
					.getColumnIndex("pinyin"));
			areaBean.setId(_id);
			areaBean.setCode(code);
			areaBean.setName(name);
			areaBean.setPinyin(pinyin);
			localArrayList.add(areaBean);
		}
		localCursor.close();
		localSQLiteDatabase.close();

		return localArrayList;
	}

	public List<AreaBean> getSchoolsByCode(String subCityCode) {
		List<AreaBean> list = new ArrayList<AreaBean>();
		final String TABLE_NAME_SCHOOLCODE = "all_school_code";
		SQLiteDatabase localSQLiteDatabase = this.helper.getReadableDatabase();
		String getProvinceSql = " select * from " + TABLE_NAME_SCHOOLCODE
				+ " where code like ?";
		Logger.i(TAG, "getSchoolsByCode:" + "\n" + getProvinceSql);
		Cursor cursor = localSQLiteDatabase.rawQuery(getProvinceSql,
				new String[] { subCityCode + "%" });
		while (cursor.moveToNext()) {
			AreaBean areaBean = new AreaBean();
			int _id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

			String code = cursor.getString(cursor.getColumnIndex("code"));

			String name = cursor.getString(cursor.getColumnIndex("name"));
			if (code.equals(subCityCode)) {
				continue;
			}
			areaBean.setId(_id);
			areaBean.setCode(code);
			areaBean.setName(name);
			list.add(areaBean);
		}
		cursor.close();
		localSQLiteDatabase.close();
		return list;
	}
}
