/*
 * Names the account table and its columns and holds the CREATE statement that MelvivikDbOpenHelper
 * runs. MelvivikDao builds all its account queries from these constants, so column names are
 * defined in one place.
 */
package com.melvivik.client.db;

public interface AccountTable {
	public static final String TABLE_NAME = "account_info_talbe";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TOKEN  = "token";
	public static final String COLUMN_ACCOUNT  = "account";
	public static final String COLUMN_PASSWORD  = "password";
	public static final String COLUMN_NICK  = "nick";
	public static final String COLUMN_AVATAR  ="avatar";                         
	public static final String COLUMN_CHAT_GROUD  = "chat_group_id";
	public static final String COLUMN_TIME = "time";
	/**
	 * _id is the TEXT primary key, so replace() in MelvivikDao overwrites the row with the same
	 * account id rather than adding a second one. time holds epoch milliseconds as text.
	 */
	static final String CREATE_TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME + " ("
			+ COLUMN_TOKEN+ " TEXT, " 
			+ COLUMN_ACCOUNT  + " TEXT, "
			+ COLUMN_PASSWORD  + " TEXT, "
			+ COLUMN_NICK  + " TEXT, "
			+ COLUMN_AVATAR  + " TEXT, "
			+ COLUMN_CHAT_GROUD  + " TEXT, "
			+ COLUMN_TIME  + " TEXT, "
			+ COLUMN_ID + " TEXT PRIMARY KEY" + ");";

	
	
}
