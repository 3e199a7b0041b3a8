/*
 * Names the teacher table and its columns. The text _id key lets MelvivikDao's replace() overwrite
 * the entry with the same teacher id.
 */
package com.melvivik.client.db;

public interface TeacherInfoTable {
	public static final String TABLE_NAME = "teacher_info_talbe";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_CONTENT  = "content";
	public static final String COLUMN_TIME = "time";
	static final String CREATE_TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME + " ("
			+ COLUMN_CONTENT  + " TEXT, "
			+ COLUMN_TIME  + " TEXT, "
			+ COLUMN_ID + " TEXT PRIMARY KEY" + ");";

	
	
}
