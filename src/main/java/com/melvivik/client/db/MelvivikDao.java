/*
 * Stores and reads three kinds of local records through the shared MelvivikDbOpenHelper: push
 * messages, teacher entries and accounts, each in the table described by PushMsgTable,
 * TeacherInfoTable or AccountTable. Writes go through replace() keyed on the text _id, so saving a
 * record with an existing id overwrites it. Most methods fetch the database from the helper, run
 * one statement and close it again. They log exceptions instead of throwing, so callers see an
 * empty list, null or false. getLastAcount relies on addOrUpdateAccount stamping the time column
 * on every write.
 */
package com.melvivik.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.common.util.Logger;
import com.melvivik.client.entity.Account;
import com.melvivik.client.entity.DbPushMessage;
import com.melvivik.client.entity.DbTeacherInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MelvivikDao {
	private static final String TAG = "MelvivikDao";
	private MelvivikDbOpenHelper dbHelper;
	/**
	 * Values for getPushMessages: all rows, rows with status '0', or rows with status '1'.
	 */
	public static final int QUERY_PUSH_MSG_ALL = 1;
	public static final int QUERY_PUSH_MSG_UNREADED = 2;
	public static final int QUERY_PUSH_MSG_READED = 3;

	public MelvivikDao(Context context) {
		dbHelper = MelvivikDbOpenHelper.getInstance(context);
	}

	/**
	 * Inserts the message, or replaces the stored one with the same id. Failures are logged and
	 * not reported to the caller.
	 */
	public void addOrUpdatePushMessage(DbPushMessage message) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(PushMsgTable.COLUMN_ID, message.getId());
			values.put(PushMsgTable.COLUMN_MSG_TYPE, message.getType());
			values.put(PushMsgTable.COLUMN_STATUSE, message.getStatus());
			values.put(PushMsgTable.COLUMN_CONTENT, message.getJsoncontent());

			if (db.isOpen()) {
				// replace() returns the new row id, or -1 when the write fails; the value is only
				// logged.
				long replace = db.replace(PushMsgTable.TABLE_NAME, null, values);
				Logger.i(TAG, "addPushMessage replace:" + replace);
			}

			// Closing here closes the helper's shared database. The next call reopens it through
			// getWritableDatabase or getReadableDatabase.
			db.close();
		} catch (Exception e) {
			Logger.e(TAG, "addOrUpdatePushMessage Ex:" + e.toString());
		}

	}

	/**
	 * Returns every message whose msg_type equals type. The returned beans take type from the
	 * argument rather than from the row. On an exception, the rows read so far are returned.
	 */
	public List<DbPushMessage> getPushMessagesByType(String type) {
		List<DbPushMessage> list = new ArrayList<DbPushMessage>();
		String sql;

		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String id, content, status;
			sql = "select * from " + PushMsgTable.TABLE_NAME + " where "
					+ PushMsgTable.COLUMN_MSG_TYPE + " =?";
			Logger.i(TAG, "getPushMessagesByType sql:" + sql);
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(type) });
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_ID));
					content = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_CONTENT));
					status = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_STATUSE));
					DbPushMessage dbPushMessage = new DbPushMessage();
					dbPushMessage.setId(id);
					dbPushMessage.setType(type);
					dbPushMessage.setJsoncontent(content);
					dbPushMessage.setStatus(status);
					list.add(dbPushMessage);
				}
				cursor.close();
			}

			db.close();
		} catch (Exception e) {
			Logger.e(TAG, "getPushMessagesByType Ex:" + e.toString());
		}

		return list;
	}

	/**
	 * Returns messages with status '0', the same rows as getPushMessages(QUERY_PUSH_MSG_UNREADED).
	 */
	public List<DbPushMessage> getUnreadPushMessages() {
		List<DbPushMessage> list = new ArrayList<DbPushMessage>();
		String sql;

		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String id, type, content, status;
			sql = "select * from " + PushMsgTable.TABLE_NAME + " where "
					+ PushMsgTable.COLUMN_STATUSE + " = '0'";
			Logger.i(TAG, "getUnreadPushMessages sql:" + sql);
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_ID));
					type = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_MSG_TYPE));
					content = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_CONTENT));
					status = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_STATUSE));
					Logger.i(TAG, "getUnreadMessage statu:" + status);
					DbPushMessage dbPushMessage = new DbPushMessage();
					dbPushMessage.setId(id);
					dbPushMessage.setType(type);
					dbPushMessage.setJsoncontent(content);
					dbPushMessage.setStatus(status);
					list.add(dbPushMessage);
				}
				cursor.close();
			}

			db.close();
		} catch (Exception e) {
			Logger.e(TAG, "getUnreadPushMessages Ex:" + e.toString());
		}
		Logger.i(TAG, "getUnreadPushMessages list size:" + list.size());
		return list;
	}

	/**
	 * condition 1:all;2:unread;3:readed;
	 */
	public List<DbPushMessage> getPushMessages(int condition) {
		List<DbPushMessage> list = new ArrayList<DbPushMessage>();
		String sql;

		// The SQL is chosen before the database is opened, so any condition other than 1, 2 or 3
		// returns the empty list without a query.
		if (condition == QUERY_PUSH_MSG_ALL) {
			sql = "select * from " + PushMsgTable.TABLE_NAME;
		} else if (condition == QUERY_PUSH_MSG_UNREADED) {
			sql = "select * from " + PushMsgTable.TABLE_NAME + " where "
					+ PushMsgTable.COLUMN_STATUSE + " = '0'";
		} else if (condition == QUERY_PUSH_MSG_READED) {
			sql = "select * from " + PushMsgTable.TABLE_NAME + " where "
					+ PushMsgTable.COLUMN_STATUSE + " = '1'";
		} else {
			return list;
		}
		Logger.i(TAG, "getUnreadPushMessages sql:" + sql);
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String id, type, content, status;

			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_ID));
					type = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_MSG_TYPE));
					content = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_CONTENT));
					status = cursor.getString(cursor
							.getColumnIndex(PushMsgTable.COLUMN_STATUSE));
					Logger.i(TAG, "getUnreadMessage statu:" + status);
					DbPushMessage dbPushMessage = new DbPushMessage();
					dbPushMessage.setId(id);
					dbPushMessage.setType(type);
					dbPushMessage.setJsoncontent(content);
					dbPushMessage.setStatus(status);
					list.add(dbPushMessage);
				}
				cursor.close();
			}

			db.close();
		} catch (Exception e) {
			Logger.e(TAG, "getUnreadPushMessages Ex:" + e.toString());
		}
		Logger.i(TAG, "getUnreadPushMessages list size:" + list.size());
		return list;
	}

	/**
	 * Deletes the push message with this id; an unknown id deletes nothing. Only SQLException is
	 * caught, so other runtime exceptions reach the caller.
	 */
	public void deleteMessage(String id) {
		SQLiteDatabase db;
		try {
			db = dbHelper.getReadableDatabase();

			String sql = "delete from " + PushMsgTable.TABLE_NAME + " where "
					+ PushMsgTable.COLUMN_ID + "=?";
			Logger.i(TAG, "deletTeacherInfo sql:" + sql);
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { String.valueOf(id) });
			}
			db.close();
		} catch (SQLException e) {
			Logger.e(TAG, "getAllTeacherInfo Ex:" + e.toString());

		}
	}

	/**
	 * Saves a teacher entry keyed by teacher id. An existing row with that id is replaced with the
	 * new content and time.
	 */
	public void addOrUpdateTeacher(DbTeacherInfo teacherInfo) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(TeacherInfoTable.COLUMN_ID, teacherInfo.getTeacher_id());
			values.put(TeacherInfoTable.COLUMN_CONTENT,
					teacherInfo.getContent());
			values.put(TeacherInfoTable.COLUMN_TIME, teacherInfo.getTime());
			if (db.isOpen()) {
				long replace = db.replace(TeacherInfoTable.TABLE_NAME, null,
						values);
				Logger.i(TAG, "addPushMessage replace:" + replace);
			}
			db.close();
		} catch (Exception e) {
			Logger.e(TAG, "addOrUpdateTeacher Ex:" + e.toString());
		}

	}

	/**
	 * Returns every teacher row in the order the query yields them. If an exception occurs, the
	 * list keeps the rows read before it.
	 */
	public List<DbTeacherInfo> getAllTeacherInfo() {
		List<DbTeacherInfo> list = new ArrayList<DbTeacherInfo>();
		String sql;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String id, content, time;
			sql = "select * from " + TeacherInfoTable.TABLE_NAME;
			Logger.i(TAG, "getAllTeacherInfo sql:" + sql);
			if (db.isOpen()) {
				Cursor cursor;
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor
							.getColumnIndex(TeacherInfoTable.COLUMN_ID));
					content = cursor.getString(cursor
							.getColumnIndex(TeacherInfoTable.COLUMN_CONTENT));
					time = cursor.getString(cursor
							.getColumnIndex(TeacherInfoTable.COLUMN_TIME));
					DbTeacherInfo teacherInfo = new DbTeacherInfo();
					teacherInfo.setTeacher_id(id);
					teacherInfo.setContent(content);
					teacherInfo.setTime(time);
					list.add(teacherInfo);
				}
				cursor.close();
				db.close();
			}

		} catch (Exception e) {
			Logger.e(TAG, "getAllTeacherInfo Ex:" + e.toString());

		}

		return list;
	}

	/**
	 * Deletes the teacher row with this id. Unlike deleteMessage, every exception is caught and
	 * logged here.
	 */
	public void deletTeacherInfo(String teacher_id) {
		SQLiteDatabase db;
		try {
			db = dbHelper.getReadableDatabase();

			String sql = "delete from " + TeacherInfoTable.TABLE_NAME
					+ " where " + TeacherInfoTable.COLUMN_ID + "=?";
			Logger.i(TAG, "deletTeacherInfo sql:" + sql);
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { String.valueOf(teacher_id) });
			}
			db.close();
		} catch (Exception e) {
			Logger.e(TAG, "getAllTeacherInfo Ex:" + e.toString());

		}
	}

	/**
	 * Empties the teacher table. Returns false only when an exception was thrown, and true
	 * otherwise, including when the database was not open.
	 */
	public boolean deletAllTeacherInfo() {
		SQLiteDatabase db;
		try {
			db = dbHelper.getWritableDatabase();

			String sql = "delete from " + TeacherInfoTable.TABLE_NAME;
			Logger.i(TAG, "deletAllTeacherInfo sql:" + sql);
			if (db.isOpen()) {
				db.execSQL(sql);
			}
			db.close();

		} catch (Exception e) {
			Logger.e(TAG, "getAllTeacherInfo Ex:" + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Saves an account keyed by account id and stamps it with the current time. A null or empty id
	 * logs an error and writes nothing.
	 */
	public void addOrUpdateAccount(Account account) {
		try {
			if (TextUtils.isEmpty(account.getAccount_id())) {
				Logger.e(TAG, "addOrUpdateAccount  account id is null");
			} else {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(AccountTable.COLUMN_ID, account.getAccount_id());
				// Only non-empty fields are put. replace() on an existing _id deletes the old row
				// and inserts this one, so a field left out here is stored as NULL rather than
				// keeping its earlier value.
				if (!TextUtils.isEmpty(account.getToken())) {
					values.put(AccountTable.COLUMN_TOKEN, account.getToken());
				}
				if (!TextUtils.isEmpty(account.getAccount())) {
					values.put(AccountTable.COLUMN_ACCOUNT,
							account.getAccount());
				}
				if (!TextUtils.isEmpty(account.getAvatar())) {
					values.put(AccountTable.COLUMN_AVATAR, account.getAvatar());
				}

				if (!TextUtils.isEmpty(account.getChat_group_id())) {
					values.put(AccountTable.COLUMN_CHAT_GROUD,
							account.getChat_group_id());
				}

				if (!TextUtils.isEmpty(account.getNick())) {
					values.put(AccountTable.COLUMN_NICK, account.getNick());
				}

				if (!TextUtils.isEmpty(account.getPassword())) {
					values.put(AccountTable.COLUMN_PASSWORD,
							account.getPassword());
				}

				// Write time in epoch milliseconds, stored as text. getLastAcount orders by this
				// column to find the newest account.
				Date date = new Date();
				long time = date.getTime();
				values.put(AccountTable.COLUMN_TIME, time + "");

				if (db.isOpen()) {
					long replace = db.replace(AccountTable.TABLE_NAME, null,
							values);
					Logger.i(TAG, "addPushMessage replace:" + replace);
				}
				db.close();
			}

		} catch (Exception e) {
			Logger.e(TAG, "addOrUpdateAccount Ex:" + e.toString());
		}
	}

	/**
	 * Returns the account with the greatest time value. Returns null when the table is empty, the
	 * database is not open or the query throws.
	 */
	public Account getLastAcount() {
		Logger.e(TAG, "getLastAcount ");

		SQLiteDatabase db;
		String _id, account, avatar, chat_group_id, nick, password, token;
		try {

			List<Account> list = new ArrayList<Account>();
			db = dbHelper.getReadableDatabase();
			// The ordering compares stored text; millisecond stamps with the same number of digits
			// sort the same as their numeric values. limit 0,1 keeps only the first row, so the
			// loop runs at most once.
			String sql = "select * from " + AccountTable.TABLE_NAME
					+ " order by " + AccountTable.COLUMN_TIME + " desc limit 0,1";

			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					_id = cursor.getString(cursor
							.getColumnIndex(AccountTable.COLUMN_ID));
					account = cursor.getString(cursor
							.getColumnIndex(AccountTable.COLUMN_ACCOUNT));
					avatar = cursor.getString(cursor
							.getColumnIndex(AccountTable.COLUMN_AVATAR));
					chat_group_id = cursor.getString(cursor
							.getColumnIndex(AccountTable.COLUMN_CHAT_GROUD));
					nick = cursor.getString(cursor
							.getColumnIndex(AccountTable.COLUMN_NICK));
					password = cursor.getString(cursor
							.getColumnIndex(AccountTable.COLUMN_PASSWORD));
					token = cursor.getString(cursor
							.getColumnIndex(AccountTable.COLUMN_TOKEN));


					// Logs only whether a token is present, printing a mask instead of its value.
					Logger.i(TAG, "getLastAcount token[" + (TextUtils.isEmpty(token) ? "" : "***"));
					Account accountBean = new Account();

					accountBean.setAccount_id(_id);
					accountBean.setAccount(account);
					accountBean.setAvatar(avatar);
					accountBean.setChat_group_id(chat_group_id);
					accountBean.setNick(nick);
					accountBean.setPassword(password);
					accountBean.setToken(token);
					list.add(accountBean);
				}
				cursor.close();
				db.close();
			}

			Logger.e(TAG, "getLastAcount size:" + list.size());
			
			return list.size()>0?list.get(0):null;
		} catch (Exception e) {
			Logger.e(TAG, "getLastAcount Ex:" + e.toString());
		}
		return null;

	}

	/**
	 * Overwrites the password of the row with this account id; no row changes if the id is absent.
	 * Only SQLException is caught.
	 */
	public void setAccountPassword(String password,String account_id) {
		Logger.e(TAG, "getLastAcount ");
		String sql;
		try {
			 sql ="update "+ AccountTable.TABLE_NAME + " set "+AccountTable.COLUMN_PASSWORD+"=? where "
					 +AccountTable.COLUMN_ID+" =?";
			 
			Logger.e(TAG, "getLastAcount sql:"+sql);
			SQLiteDatabase db =  dbHelper.getWritableDatabase();
			db.execSQL(sql, new Object[] { String.valueOf(password), String.valueOf(account_id) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets this account's token to an empty string. getLastAcount then returns it as an empty
	 * token rather than null.
	 */
	public void clearAccountToken(String account_id) {
		Logger.e(TAG, "getLastAcount ");
		String sql;
		try {
			
			 sql ="update "+ AccountTable.TABLE_NAME + " set "+AccountTable.COLUMN_TOKEN +"='' where "
					 +AccountTable.COLUMN_ID+" =?";
			 
			Logger.e(TAG, "getLastAcount sql:"+sql);
			SQLiteDatabase db =  dbHelper.getWritableDatabase();
			db.execSQL(sql, new Object[] { String.valueOf(account_id) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}



}
