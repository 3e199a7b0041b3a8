/*
 * Names the push message table and its columns. Rows are keyed on a text _id, and msg_type and
 * message_status each hold one character, '0' or '1' for status.
 */
package com.melvivik.client.db;

public interface PushMsgTable {
	
	public static final String TABLE_NAME = "pushmessages";
	public static final String COLUMN_MSG_TYPE = "msg_type";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_STATUSE = "message_status";
	public static final String COLUMN_ID = "_id";
	static final String CREATE_TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME + " ("
			+ COLUMN_MSG_TYPE  + " CHAR(1), " 
			+ COLUMN_CONTENT  + " TEXT, "
			+ COLUMN_STATUSE  + " CHAR(1), "
			+ COLUMN_ID + " TEXT PRIMARY KEY" + ");";

}
