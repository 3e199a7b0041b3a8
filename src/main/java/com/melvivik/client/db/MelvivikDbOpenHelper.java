/*
 * Opens melvivik.db through one shared SQLiteOpenHelper and creates the push message, teacher and
 * account tables the first time. MelvivikDao obtains it through getInstance. closeDB closes the
 * database and drops the instance, so the next getInstance builds a fresh helper.
 */
package com.melvivik.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.util.Logger;

public class MelvivikDbOpenHelper extends SQLiteOpenHelper {
	private static final String TAG= "MelvivikDbOpenHelper";
	public static final String DB_NAME = "melvivik.db";
	private static final int DATABASE_VERSION = 2;
	private static MelvivikDbOpenHelper instance;


	private MelvivikDbOpenHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	public static MelvivikDbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Because it holds the application context, the cached instance does not keep the
			// passed-in context alive.
			instance = new MelvivikDbOpenHelper(context.getApplicationContext());

		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(PushMsgTable.CREATE_TABLE_SQL);
		db.execSQL(TeacherInfoTable.CREATE_TABLE_SQL);
		db.execSQL(AccountTable.CREATE_TABLE_SQL);
		Logger.e(TAG,"onCreate[2");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.e(TAG,"onUpgrade oldVersion[" + oldVersion+"--newVersion["+newVersion);
		// Moving to a higher version only runs the account table's CREATE statement; the push
		// message and teacher tables are left unchanged.
		if (newVersion>oldVersion)
			db.execSQL(AccountTable.CREATE_TABLE_SQL);

	}

	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

}
