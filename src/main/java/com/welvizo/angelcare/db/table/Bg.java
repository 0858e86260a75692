/*
 * Defines the measure_bg table's name, column names and create statement. BaseColumns supplies
 * _ID, which matches the _id key the statement declares.
 */
package com.welvizo.angelcare.db.table;

import android.provider.BaseColumns;

public class Bg implements BaseColumns
{
	public static final String TABLE_NAME = "measure_bg";
	
	public static final String ACCOUNT = "account";
	public static final String TIME = "time";
	public static final String BG = "bg";
	
	/**
	 * Because of "if not exists", DbHelper.onCreate can run this again after an upgrade without an
	 * error.
	 */
	public static final String SQL_CREATE_TABLE = "create table if not exists " 
		+ TABLE_NAME
		+ " (_id integer primary key autoincrement, "
		+ ACCOUNT + " text not null, "
		+ TIME + " integer not null, "
		+ BG + " integer not null"
		+ ");";
}
