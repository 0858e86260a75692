/*
 * Creates and migrates the app's SQLite schema through the platform's SQLiteOpenHelper, which
 * calls onCreate when no database exists and onUpgrade when the stored version is below the one
 * given to the constructor. Every statement in onCreate uses "create table if not exists", so it
 * can run again on an existing database and only builds the tables that are missing. onUpgrade
 * drops or alters tables according to the old version and then calls onCreate to rebuild whatever
 * it dropped. A dropped table comes back empty, so its rows are lost.
 */
package com.welvizo.angelcare.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvizo.angelcare.db.table.Bg;

public class DbHelper extends SQLiteOpenHelper
{
	/**
	 * The version passed here is what SQLiteOpenHelper compares with the stored one to choose
	 * between onCreate and onUpgrade.
	 */
	public DbHelper(Context context, String name, CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{		
		// A fresh install gives pw a default of -1, while upgraded databases get the column
		// through the alter in onUpgrade with a default of 0.
		db.execSQL("create table if not exists careTarget (_id integer primary key autoincrement, user_account text not null, account text not null, name text not null, phone text not null, timestamp text not null, data text not null, pw integer not null default -1);");
		db.execSQL("create table if not exists measure_device_info (_id integer primary key autoincrement, name text not null, custom_name text not null, mac text not null, bp int default 0, bg int default 0,bo int default 0,wt int default 0,bf int default 0,last_use datetime not null);");
		db.execSQL("create table if not exists loginUser (_id integer primary key autoincrement, user_account text not null, user_password text not null, user_name text not null, user_phone text not null, timestamp text not null, data text not null );");
		db.execSQL("create table if not exists pedometer (_id integer primary key autoincrement, account text not null, time_start integer not null, time_end integer not null, step integer not null, dist integer not null, cal integer not null );");
		db.execSQL("create table if not exists for_demo_bp (_id integer primary key autoincrement, account text not null, time integer not null, bps integer not null, bpd integer not null, pulse integer not null );");
		// The measure_bg statement comes from Bg, so its table and column names are kept in one
		// place.
		db.execSQL(Bg.SQL_CREATE_TABLE);
		db.execSQL("create table if not exists measure_bo (_id integer primary key autoincrement, account text not null, time integer not null, bo integer not null, pulse integer not null);");
		db.execSQL("create table if not exists weight_fat (_id integer primary key autoincrement, account text not null,time integer not null, fat integer not null, bmi integer not null, vat integer not null, bmr integer not null, weight integer not null, target_weight integer not null);");
		db.execSQL("create table if not exists bg_update (_id integer primary key autoincrement, user_account text not null,account text not null, hash text not null, time_stamp text not null, uuid text not null, type integer not null,time_end integer not null,time_start integer not null);");
		db.execSQL("create table if not exists msg_safe (_id integer primary key autoincrement, user_account text not null,service text not null, source_acc text not null, title text not null, content text not null, flag text not null, longi text not null, lati text not null, note text not null, radius text not null, address text not null, location_type text not null, date_time integer not null, msg_time integer not null, watch_time integer not null, server_time integer not null, is_read text not null);");
		db.execSQL("create table if not exists msg_system (_id integer primary key autoincrement, user_account text not null, log_id text not null,editor text not null, edited text not null, editor_n text not null, edited_n text not null, function text not null, action text not null, edit_time integer not null, edit_detail text not null, is_read text not null);");
		db.execSQL("create table if not exists msg_person (_id integer primary key autoincrement, service text not null, source_account text not null,tousername text not null, touser text not null, title text not null, content text not null, viewstatus text not null, time integer not null);");
	}
	
	/**
	 * The step of every version after oldVer runs, in order, so an upgrade across several
	 * versions (for example 11 to 13) applies each of them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer)
	{
		//	依新版本號刪除或修改舊TABLE，再重新建立
		if ( oldVer < 3 )
		{
			// These six tables are rebuilt empty by the onCreate call at the end of onUpgrade.
			db.execSQL("drop table if exists for_demo_bp");
			db.execSQL("drop table if exists pedometer");
			db.execSQL("drop table if exists weight_fat");
			db.execSQL("drop table if exists loginUser");
			db.execSQL("drop table if exists measure_device_info");
			db.execSQL("drop table if exists careTarget");
		}
		if ( oldVer < 6 )
		{
			db.execSQL("drop table if exists bg_update");
		}
		if ( oldVer < 10 )	//	無資料庫結構變更
		{
		}
		// From version 12 on, careTarget already has pw, and SQLite rejects adding a column that
		// already exists, so the upper bound is needed as well as the lower one.
		if ( oldVer >= 3 && oldVer < 12 )	// 新增密碼欄位
		{
			// SQLite requires a non-null default when adding a not null column, so existing rows
			// get pw 0. Below version 3 the table was dropped above, and onCreate rebuilds it with
			// the column.
			db.execSQL("alter table careTarget add column pw integer not null default 0");
			// Logs the statement at debug level under the tag "db" after it has run.
			Log.d("db", "exec alter - [alter table careTarget add column pw integer not null default 0]");
		}
		if ( oldVer < 13 )	//	刪除表格
		{
			// Any version below 13 loses msg_safe, which onCreate then builds again with the
			// current columns.
			db.execSQL("drop table if exists msg_safe");
		}
		// This must run last so it rebuilds every table dropped above. For example, from version
		// 5, bg_update and msg_safe are dropped and careTarget gains pw. This call then recreates
		// the two dropped tables and leaves careTarget as it is.
		this.onCreate(db);
	}
	
}
