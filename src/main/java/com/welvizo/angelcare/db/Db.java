/*
 * Wraps one SQLite database for the app behind a single process-wide instance: care targets, the
 * login user, update markers, and per-account readings and messages. Every public method is
 * synchronized and reaches the database through db(), which asks the helper for a writable
 * database on each call, so a call made after close() opens it again. Readings and messages are
 * stored through insertIfNew, which skips rows already present under their key columns, and are
 * read back through range queries, newest-time lookups, unread counts and read-marking updates.
 */
package com.welvizo.angelcare.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welvizo.angelcare.db.data.BloodGlucose;
import com.welvizo.angelcare.db.data.BloodOxygen;
import com.welvizo.angelcare.db.data.BloodPressure;
import com.welvizo.angelcare.db.data.MessagePerson;
import com.welvizo.angelcare.db.data.MessageSafe;
import com.welvizo.angelcare.db.data.MessageSystem;
import com.welvizo.angelcare.db.data.Pedometer;
import com.welvizo.angelcare.db.data.UpdateData;
import com.welvizo.angelcare.db.data.WeightFat;
import com.welvizo.angelcare.db.table.Bg;
import com.welvizo.angelcare.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The app's one SQLite database over DbHelper: care targets, the login user, the measurements and
 * the messages. Every method takes the helper's database, which reopens it after close(), and the
 * methods are synchronized, so the services' threads and the screens share it safely.
 */
public class Db
{
	private static final String DB_NAME = "angelcare.db";
	private static final int DB_VERSION = 13;
	
	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static Db instance = null;
	
	private DbHelper helper;
	/**
	 * Set only by open() and db(), so isOpen is false before the first access and after close()
	 * until the next access.
	 */
	private SQLiteDatabase db = null;
	
	private Db(Context context)
	{
		helper = new DbHelper(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Static and synchronized, so two threads calling first at the same time still create one
	 * instance.
	 */
	public static synchronized Db getInstance(Context context)
	{
		if (instance == null) {
			// Keeps the application context, so the lasting instance holds no reference to the
			// caller's Activity or Service.
			instance = new Db(context.getApplicationContext());
		}
		return instance;
	}
	
	public synchronized void open()
	{
		db = helper.getWritableDatabase();
	}
	
	public synchronized void close()
	{
		// Closing the helper closes its database; the next method call reopens it through db().
		helper.close();
	}
	
	public synchronized boolean isOpen()
	{
		return db != null && db.isOpen();
	}
	
	private SQLiteDatabase db()
	{
		// Every query goes through here, so the field follows the latest database and a closed one
		// is reopened.
		db = helper.getWritableDatabase();
		return db;
	}
	
	/***	careTarget	***/
	
	/**
	 * The care-target type is kept in column pw, where Gooson reads it.
	 */
	public synchronized long insertCareTargetData(String userAccount, String account, String name, String phone, String timeStamp, String data, int type)
	{
		ContentValues cv = new ContentValues();
		cv.put("user_account", userAccount);
		cv.put("account", account);
		cv.put("name", name);
		cv.put("phone", phone);
		cv.put("timestamp", timeStamp);
		cv.put("data", data);
		cv.put("pw", type);
		return db().insert("careTarget", null, cv);
	}
	
	public synchronized Cursor getAllCareTargetData()
	{
		// Ordered by ascending _id.
		return db().query("careTarget", null, null, null, null, null, "_id");
	}
	
	public synchronized Cursor getCareTargetData(String account)
	{
		return db().query("careTarget", null, "account = ?", new String[]{account}, null, null, null);
	}
	
	public synchronized boolean checkIfUserExist(String account)
	{
		// True when at least one careTarget row has the account; rows are matched on account
		// alone, across all user accounts.
		return DatabaseUtils.queryNumEntries(db(), "careTarget", "account = ?", new String[]{account}) > 0;
	}
	
	public synchronized long UpdateUserInfo(String account, String name, String phone)
	{
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("phone", phone);
		// Returns the number of rows changed, 0 when no row has the account.
		return db().update("careTarget", cv, "account = ?", new String[]{account});
	}
	
	public synchronized void deleteFromAccount(String account)
	{
		db().delete("careTarget", "account = ?", new String[]{account});
	}
	
	public synchronized void deleteFromId(long rowId)
	{
		db().delete("careTarget", "_id = ?", new String[]{String.valueOf(rowId)});
	}
	
	public synchronized void clearTable(String table)
	{
		// Deletes every row of the named table; the name is placed into the SQL as given.
		db().delete(table, null, null);
	}
	
	/***	loginUser	***/
	
	/**
	 * One row per account: an earlier row of the same account is replaced. No password is kept.
	 */
	public synchronized long insertLoginAccountData(String account, String name, String phone, String timestamp, String data)
	{
		db().delete("loginUser", "user_account = ?", new String[]{account});
		ContentValues cv = new ContentValues();
		cv.put("user_account", account);
		cv.put("user_password", "");
		cv.put("user_name", name);
		cv.put("user_phone", phone);
		cv.put("timestamp", timestamp);
		cv.put("data", data);
		return db().insert("loginUser", null, cv);
	}
	
	/***	bg_update	***/
	
	public synchronized void deleteUpdateData(UpdateData ud)
	{
		// Matches user account, care-target account and update type together, so only that one
		// marker is removed.
		db().delete("bg_update", "user_account = ? and account = ? and type = ?",
				new String[]{ud.getUser_account(), ud.getAccount(), String.valueOf(ud.getUpdate_type())});
	}
	
	/***	measurements	***/
	
	/**
	 * Each fetch sends overlapping ranges of readings or the recent messages again, so a row whose
	 * key columns match a stored one is skipped and -1 returned; a stored message keeps its read flag.
	 */
	private long insertIfNew(String table, ContentValues cv, String... keyColumns)
	{
		// With keys "account" and "time" the loop builds "account = ? and time = ?" and takes both
		// values from cv as strings; every caller is synchronized, so the check and the insert run
		// under the same lock.
		String where = "";
		String[] args = new String[keyColumns.length];
		for (int i = 0; i < keyColumns.length; i++) {
			where += (i == 0 ? "" : " and ") + keyColumns[i] + " = ?";
			args[i] = cv.getAsString(keyColumns[i]);
		}
		// Any match skips the insert even when the non-key values differ, so a changed reading
		// under an existing key is not written.
		if (DatabaseUtils.queryNumEntries(db(), table, where, args) > 0) {
			return -1;
		}
		return db().insert(table, null, cv);
	}
	
	/**
	 * Time of the newest reading of the account, or -1 when there is none.
	 */
	private long getLastTime(String table, String timeColumn, String account)
	{
		Cursor c = db().query(table, new String[]{"max(" + timeColumn + ")"}, "account = ?", new String[]{account}, null, null, null);
		long last = -1;
		// max() over no rows still returns one row holding NULL, so this null test is what yields
		// -1 for an account without readings.
		if (c.moveToFirst() && !c.isNull(0)) {
			last = c.getLong(0);
		}
		c.close();
		return last;
	}
	
	/**
	 * The readings of the account from start to end inclusive, oldest first.
	 */
	private Cursor queryRange(String table, String timeColumn, String account, long start, long end)
	{
		// Both bounds are inclusive and rows come ordered by the time column, oldest first;
		// getPedometerDaySumData depends on that order.
		return db().query(table, null, "account = ? and " + timeColumn + " >= ? and " + timeColumn + " <= ?",
				new String[]{account, String.valueOf(start), String.valueOf(end)}, null, null, timeColumn);
	}
	
	public synchronized long insertBp(BloodPressure bp)
	{
		ContentValues cv = new ContentValues();
		cv.put("account", bp.getAccount());
		cv.put("time", bp.getTime());
		cv.put("bps", bp.getBps());
		cv.put("bpd", bp.getBpd());
		cv.put("pulse", bp.getPulse());
		// Keyed by account and time, so two readings of one account at the same millisecond count
		// as one.
		return insertIfNew("for_demo_bp", cv, "account", "time");
	}
	
	public synchronized long getBpLastDataTime(String account)
	{
		return getLastTime("for_demo_bp", "time", account);
	}
	
	/**
	 * Returns null when the range holds no reading, as for the other measurements.
	 */
	public synchronized ArrayList<BloodPressure> getBpData(String account, long start, long end)
	{
		Cursor c = queryRange("for_demo_bp", "time", account, start, end);
		ArrayList<BloodPressure> list = null;
		while (c.moveToNext()) {
			BloodPressure bp = new BloodPressure();
			bp.setAccount(c.getString(c.getColumnIndex("account")));
			bp.setTime(c.getLong(c.getColumnIndex("time")));
			bp.setBps(c.getInt(c.getColumnIndex("bps")));
			bp.setBpd(c.getInt(c.getColumnIndex("bpd")));
			bp.setPulse(c.getInt(c.getColumnIndex("pulse")));
			if (list == null) list = new ArrayList<BloodPressure>();
			list.add(bp);
		}
		c.close();
		return list;
	}
	
	public synchronized long insertBg(BloodGlucose bg)
	{
		ContentValues cv = new ContentValues();
		cv.put(Bg.ACCOUNT, bg.getAccount());
		cv.put(Bg.TIME, bg.getTime());
		cv.put(Bg.BG, bg.getBg());
		// Bg supplies the table and column names, shared with getBgLastDataTime and getBgData.
		return insertIfNew(Bg.TABLE_NAME, cv, Bg.ACCOUNT, Bg.TIME);
	}
	
	public synchronized long getBgLastDataTime(String account)
	{
		return getLastTime(Bg.TABLE_NAME, Bg.TIME, account);
	}
	
	public synchronized ArrayList<BloodGlucose> getBgData(String account, long start, long end)
	{
		Cursor c = queryRange(Bg.TABLE_NAME, Bg.TIME, account, start, end);
		ArrayList<BloodGlucose> list = null;
		while (c.moveToNext()) {
			BloodGlucose bg = new BloodGlucose();
			bg.setAccount(c.getString(c.getColumnIndex(Bg.ACCOUNT)));
			bg.setTime(c.getLong(c.getColumnIndex(Bg.TIME)));
			bg.setBg(c.getInt(c.getColumnIndex(Bg.BG)));
			if (list == null) list = new ArrayList<BloodGlucose>();
			list.add(bg);
		}
		c.close();
		return list;
	}
	
	public synchronized long insertBo(BloodOxygen bo)
	{
		ContentValues cv = new ContentValues();
		cv.put("account", bo.getAccount());
		cv.put("time", bo.getTime());
		cv.put("bo", bo.getBo());
		cv.put("pulse", bo.getPulse());
		return insertIfNew("measure_bo", cv, "account", "time");
	}
	
	public synchronized long getBoLastDataTime(String account)
	{
		return getLastTime("measure_bo", "time", account);
	}
	
	public synchronized ArrayList<BloodOxygen> getBoData(String account, long start, long end)
	{
		Cursor c = queryRange("measure_bo", "time", account, start, end);
		ArrayList<BloodOxygen> list = null;
		while (c.moveToNext()) {
			BloodOxygen bo = new BloodOxygen();
			bo.setAccount(c.getString(c.getColumnIndex("account")));
			bo.setTime(c.getLong(c.getColumnIndex("time")));
			bo.setBo(c.getInt(c.getColumnIndex("bo")));
			bo.setPulse(c.getInt(c.getColumnIndex("pulse")));
			if (list == null) list = new ArrayList<BloodOxygen>();
			list.add(bo);
		}
		c.close();
		return list;
	}
	
	/**
	 * vat, bmr and target_weight have no source and are stored as 0.
	 */
	public synchronized long insertWtFat(WeightFat wt)
	{
		ContentValues cv = new ContentValues();
		cv.put("account", wt.getAccount());
		cv.put("time", wt.getTimeMill());
		cv.put("fat", wt.getFatRate());
		cv.put("bmi", wt.getBmi());
		cv.put("vat", 0);
		cv.put("bmr", 0);
		cv.put("weight", wt.getWeight());
		cv.put("target_weight", 0);
		return insertIfNew("weight_fat", cv, "account", "time");
	}
	
	public synchronized long getWtLastDataTime(String account)
	{
		return getLastTime("weight_fat", "time", account);
	}
	
	public synchronized ArrayList<WeightFat> getWtFatData(String account, long start, long end)
	{
		Cursor c = queryRange("weight_fat", "time", account, start, end);
		ArrayList<WeightFat> list = null;
		while (c.moveToNext()) {
			WeightFat wt = new WeightFat();
			wt.setAccount(c.getString(c.getColumnIndex("account")));
			wt.setTimeMill(c.getLong(c.getColumnIndex("time")));
			wt.setFatRate(c.getFloat(c.getColumnIndex("fat")));
			wt.setBmi(c.getFloat(c.getColumnIndex("bmi")));
			wt.setWeight(c.getFloat(c.getColumnIndex("weight")));
			if (list == null) list = new ArrayList<WeightFat>();
			list.add(wt);
		}
		c.close();
		return list;
	}
	
	public synchronized long insertPedometer(Pedometer ped)
	{
		ContentValues cv = new ContentValues();
		cv.put("account", ped.getAccount());
		cv.put("time_start", ped.getTimeMillStart());
		cv.put("time_end", ped.getTimeMillEnd());
		cv.put("step", ped.getStep());
		cv.put("dist", ped.getDist());
		cv.put("cal", ped.getCalo());
		// Keyed by account and time_start only, so of two records with the same start the first
		// stored is kept whatever its end, steps or distance.
		return insertIfNew("pedometer", cv, "account", "time_start");
	}
	
	public synchronized long getPedometerLastDataTime(String account)
	{
		return getLastTime("pedometer", "time_start", account);
	}
	
	/**
	 * The pedometer table has no user account, so the records are those of account.
	 */
	public synchronized ArrayList<Pedometer> getPedometerData(String userAccount, String account, long start, long end)
	{
		Cursor c = queryRange("pedometer", "time_start", account, start, end);
		ArrayList<Pedometer> list = null;
		while (c.moveToNext()) {
			if (list == null) list = new ArrayList<Pedometer>();
			list.add(readPedometer(c));
		}
		c.close();
		return list;
	}
	
	/**
	 * One record per calendar day with the day's steps, distance and calories summed; its start
	 * time is the day's midnight and its end time the end of the day's last record.
	 */
	public synchronized ArrayList<Pedometer> getPedometerDaySumData(String account, long start, long end)
	{
		Cursor c = queryRange("pedometer", "time_start", account, start, end);
		ArrayList<Pedometer> list = null;
		Pedometer day = null;
		Calendar cal = Calendar.getInstance();
		while (c.moveToNext()) {
			Pedometer ped = readPedometer(c);
			cal.setTimeInMillis(ped.getTimeMillStart());
			// Element 0 of Util's range for the record's day is the day key; since rows arrive
			// oldest first, all records of one day are adjacent and one running total at a time is
			// enough.
			long dayStart = Util.getDayTimeMillRange(cal)[0];
			// Example: 100 steps at 08:00 and 50 at 14:00 on one day, then 30 at 09:00 the next,
			// give two entries of 150 and 30 steps; a change of day key starts a new entry.
			if (day == null || day.getTimeMillStart() != dayStart) {
				day = new Pedometer();
				day.setAccount(account);
				day.setTimeMillStart(dayStart);
				if (list == null) list = new ArrayList<Pedometer>();
				list.add(day);
			}
			day.setStep(day.getStep() + ped.getStep());
			day.setDist(day.getDist() + ped.getDist());
			day.setCalo(day.getCalo() + ped.getCalo());
			// Because rows are ordered by start, this ends as the end time of the day's
			// last-starting record.
			day.setTimeMillEnd(ped.getTimeMillEnd());
		}
		c.close();
		return list;
	}
	
	private Pedometer readPedometer(Cursor c)
	{
		Pedometer ped = new Pedometer();
		ped.setAccount(c.getString(c.getColumnIndex("account")));
		ped.setTimeMillStart(c.getLong(c.getColumnIndex("time_start")));
		ped.setTimeMillEnd(c.getLong(c.getColumnIndex("time_end")));
		ped.setStep(c.getInt(c.getColumnIndex("step")));
		ped.setDist(c.getInt(c.getColumnIndex("dist")));
		ped.setCalo(c.getInt(c.getColumnIndex("cal")));
		return ped;
	}
	
	/***	messages	***/
	
	public synchronized long insertMsgSafeData(MessageSafe msg)
	{
		ContentValues cv = new ContentValues();
		cv.put("user_account", msg.getUserAccount());
		cv.put("service", msg.getService());
		cv.put("source_acc", msg.getSourceAccount());
		cv.put("title", msg.getTitle());
		cv.put("content", msg.getContent());
		cv.put("flag", msg.getFlag());
		cv.put("longi", msg.getLongitude());
		cv.put("lati", msg.getLatitude());
		cv.put("note", msg.getNote());
		cv.put("radius", msg.getStation_radius());
		cv.put("address", msg.getAddress());
		cv.put("location_type", msg.getLocationType());
		cv.put("date_time", msg.getTimeMill());
		cv.put("msg_time", msg.getMsgTimeMill());
		cv.put("watch_time", msg.getWatchTime());
		cv.put("server_time", msg.getServerTime());
		cv.put("is_read", msg.getIsRead());
		// Six key columns, so a msg_safe row counts as a repeat only when user account, service,
		// source, time, title and content all match.
		return insertIfNew("msg_safe", cv, "user_account", "service", "source_acc", "date_time", "title", "content");
	}
	
	public synchronized long insertMsgSystemData(MessageSystem msg)
	{
		ContentValues cv = new ContentValues();
		cv.put("user_account", msg.getUserAccount());
		cv.put("log_id", msg.getLogId());
		cv.put("editor", msg.getEditor());
		cv.put("edited", msg.getEdited());
		cv.put("editor_n", msg.getEditorName());
		cv.put("edited_n", msg.getEditedName());
		cv.put("function", msg.getEdit_function());
		cv.put("action", msg.getEdit_action());
		cv.put("edit_time", msg.getEdit_time());
		cv.put("edit_detail", msg.getEdit_detail());
		cv.put("is_read", msg.getIsRead());
		// System messages are matched on user account and log id alone.
		return insertIfNew("msg_system", cv, "user_account", "log_id");
	}
	
	public synchronized long insertMsgPersonData(MessagePerson msg)
	{
		ContentValues cv = new ContentValues();
		cv.put("service", msg.getService());
		cv.put("source_account", msg.getSourceAccount());
		cv.put("tousername", msg.getToUserName());
		cv.put("touser", msg.getToUser());
		cv.put("title", msg.getTitle());
		cv.put("content", msg.getContent());
		cv.put("viewstatus", msg.getViewStatus());
		cv.put("time", msg.getTime());
		// msg_person has no user_account column; touser is the owner used by the count, list and
		// read-marking queries.
		return insertIfNew("msg_person", cv, "touser", "source_account", "time", "title", "content");
	}
	
	/**
	 * The unread counts count the messages since sinceMill whose flag is "1": UpdateMsgIntentService
	 * stores new system messages with is_read "1" and a person message not yet seen with
	 * viewstatus "1".
	 */
	public synchronized long getMsgSafeDataUnreadCount(String userAccount, long sinceMill)
	{
		// The flag is compared as the text '1', and sinceMill is an inclusive lower bound.
		return DatabaseUtils.queryNumEntries(db(), "msg_safe", "user_account = ? and is_read = '1' and date_time >= ?",
				new String[]{userAccount, String.valueOf(sinceMill)});
	}
	
	public synchronized long getMsgSystemDataUnreadCount(String userAccount, long sinceMill)
	{
		return DatabaseUtils.queryNumEntries(db(), "msg_system", "user_account = ? and is_read = '1' and edit_time >= ?",
				new String[]{userAccount, String.valueOf(sinceMill)});
	}
	
	public synchronized long getMsgPersonDataUnreadCount(String toUser, long sinceMill)
	{
		return DatabaseUtils.queryNumEntries(db(), "msg_person", "touser = ? and viewstatus = '1' and time >= ?",
				new String[]{toUser, String.valueOf(sinceMill)});
	}
	
	/**
	 * The messages of one kind for the account, newest first, as rows of title, content and time.
	 */
	public synchronized Cursor getMsgPersonData(String toUser)
	{
		return db().rawQuery("select title, content, time from msg_person where touser = ? order by time desc",
				new String[]{toUser});
	}
	
	public synchronized Cursor getMsgSafeData(String userAccount)
	{
		// The time column is aliased so all three message cursors share the columns title, content
		// and time.
		return db().rawQuery("select title, content, date_time as time from msg_safe where user_account = ? order by date_time desc",
				new String[]{userAccount});
	}
	
	public synchronized Cursor getMsgSystemData(String userAccount)
	{
		// In SQLite, || yields NULL when any joined column is NULL, so a row missing a name,
		// function, action or detail gives a NULL title or content.
		return db().rawQuery("select edited_n || ': ' || function as title, editor_n || ' ' || action || ' ' || edit_detail as content,"
				+ " edit_time as time from msg_system where user_account = ? order by edit_time desc", new String[]{userAccount});
	}
	
	/**
	 * Marks all messages of one kind for the account read (flag "0"); returns the rows changed.
	 */
	public synchronized int setMsgPersonRead(String toUser)
	{
		return setMsgRead("msg_person", "viewstatus", "touser", toUser);
	}
	
	public synchronized int setMsgSafeRead(String userAccount)
	{
		return setMsgRead("msg_safe", "is_read", "user_account", userAccount);
	}
	
	public synchronized int setMsgSystemRead(String userAccount)
	{
		return setMsgRead("msg_system", "is_read", "user_account", userAccount);
	}
	
	private int setMsgRead(String table, String flagColumn, String accountColumn, String account)
	{
		ContentValues cv = new ContentValues();
		cv.put(flagColumn, "0");
		// Every row of the account is updated whatever its time, including rows already "0", so
		// the returned count is the number of matching rows, not of rows that were unread.
		return db().update(table, cv, accountColumn + " = ?", new String[]{account});
	}
}
