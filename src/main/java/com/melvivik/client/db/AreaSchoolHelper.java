/*
 * Gives read-only access to the bundled school database, copying it out of the assets
 * synchronously the first time so that openDatabase finds a file.
 */
package com.melvivik.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.util.DBUtils;

import java.io.File;

/**
 * Opens the school database that ClientApplication copies from the assets (online_school.db,
 * tables all_area_code and all_school_code). It never creates tables: when the copy is not there
 * yet, it is made first.
 */
public class AreaSchoolHelper {
	public static final String DB_NAME = "online_school.db";
	private Context context;

	public AreaSchoolHelper(Context context) {
		this.context = context;
	}

	/**
	 * Each call opens a new read-only handle that the caller must close. If the file is still
	 * missing after the copy, openDatabase throws.
	 */
	public SQLiteDatabase getReadableDatabase() {
		// the same place DBUtils copies to
		File file = new File("/data/data/" + context.getPackageName() + "/databases/" + DB_NAME);
		if (!file.exists()) {
			DBUtils.copyAssetsDB2AppSync(DB_NAME, context, false);
		}
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}
}
