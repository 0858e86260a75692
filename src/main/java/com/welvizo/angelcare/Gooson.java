/*
 * Holds app-wide state in static fields: device identifiers, GCM registration, map type, and four
 * parallel lists of care targets read from the Db, plus the currently selected care target.
 * startGooson creates the single instance with the application context. The constructor reads the
 * "myDataStorage" preferences, may register with GCM, opens the Db, fills the lists and restores
 * the stored current index. Most getters call startGooson first. getPreference,
 * setCurrentUserIndex, getUserHashArray, insertLoginData, clearCareTargetTable and registerGCM use
 * context or myDB directly, so startGooson must already have run. goodbye only drops the instance;
 * the static values and the Db stay as they are.
 */
package com.welvizo.angelcare;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.google.android.gcm.GCMRegistrar;
import com.welvizo.angelcare.db.Db;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Gooson {
	private static final String TAG = "Gooson";
	private static final String PRE_NAME = "myDataStorage";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Display width in pixels, set once by the constructor from the default display.
	 */
	public static int DisplayWidth;

	private static Gooson gooson;
	/**
	 * Application context shared by every preference, database and GCM call.
	 */
	private static Context context;

	public static final int MAP_TYPE_GOOGLE = 0;
	public static final int MAP_TYPE_BAIDU = 1;
	/**
	 * Loaded from preferences with Google as the default, and changed only through setMapType.
	 */
	private static int MapType;

	/**
	 * Index into the user lists. setCurrentUserIndex fills the Current* strings below from the
	 * care-target row at this index.
	 */
	private static int CurrentUserIndex;
	private static String CurrentUserAccount;
	private static String CurrentUserHashData;
	private static String CurrentTimeStamp;
	private static String CurrentUserPhone;

	private static String DeviceIMEI;
	private static String DeviceIMSI;
	private static String RegistrationId;

	/**
	 * These four lists are parallel, so one index names one care target in each. The main login
	 * account, when present, sits at index 0.
	 */
	private static ArrayList<String> UserNameArray;
	private static ArrayList<String> UserAccountArray;
	private static ArrayList<Integer> UserTypeArray;
	private static ArrayList<Long> UserIdArray;

	private static Db myDB;

	public static HashMap<String, String> Error_Code_Message = new HashMap<String, String>();

	/**
	 * Read by setMapType to decide whether the Google map type may be chosen.
	 */
	private static boolean hasGoogleMaps = true;
	public static boolean isUseGCM = true;

	private TelephonyManager telephonyManager;
	/**
	 * Kept static so that GCMTiming can cancel the pending task; at most one delayed
	 * re-registration is queued.
	 */
	private static Timer timer;

	/** Public method to start Gooson **/
	public static void startGooson() {
		// Repeat calls do nothing while an instance exists, so the getters can call this freely.
		if (gooson == null) {
			MyApplication.logE(TAG, "start gooson!");
			gooson = new Gooson(MyApplication.getAppContext());
			MyApplication.log(TAG, "start gooson finish=[" + RegistrationId + "]");
		}
	}

	public static void setLoginState(boolean isLogin) {
		getPreference().edit().putBoolean("loginState", isLogin).commit();
	}

	public static boolean isNowLogin() {
		return getPreference().getBoolean("loginState", false);
	}

	/** for GCM setting Timer **/
	public static void GCMTiming() {
		// Cancelling the previous timer means each call restarts the countdown instead of adding
		// another task.
		if (timer != null) {
			timer.cancel();
		}
		MyApplication.logE(TAG, "GCMTiming start");
		timer = new Timer();
		// re-register with GCM once after 6 days
		timer.schedule(new longTimeNotLogin(), 518400000L);
	}

	private static class longTimeNotLogin extends TimerTask {
		@Override
		public void run() {
			registerGCM();
		}
	}

	private static SharedPreferences getPreference() {
		return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
	}

	private Gooson(Context ctx) {
		context = ctx;

		WindowManager mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayWidth = mWinMgr.getDefaultDisplay().getWidth();
		SharedPreferences prefs = getPreference();
		DeviceIMEI = prefs.getString("IMEI", null);
		// The IMEI is read from the device only on the first run and then cached in preferences.
		// The manager is fetched first because getIMEI returns null without it.
		if (DeviceIMEI == null) {
			telephonyManager = getTelephonyManager();
			DeviceIMEI = getIMEI();
			MyApplication.logE(TAG, "DeviceIMEI = " + DeviceIMEI);
			SharedPreferences.Editor mEditor = prefs.edit();
			mEditor.putString("IMEI", getIMEI());
			mEditor.commit();
		}
		// The IMSI is not cached and is read again on every start.
		DeviceIMSI = getIMSI();
		isUseGCM = prefs.getBoolean("isUseGCM", true);
		RegistrationId = prefs.getString("RegistrationId", "");
		MyApplication.logE(TAG, "RegistrationId: " + RegistrationId);

		boolean isUpdate = prefs.getBoolean("isUpdate", false);
		// Registers when GCM is on and no id is stored, or whenever "isUpdate" is false or
		// missing. On a fresh install both hold, so it registers.
		if ((isUseGCM && RegistrationId.equals("")) || !isUpdate) {
			registerGCM();
		}
		MapType = prefs.getInt("MapType", MAP_TYPE_GOOGLE);
		// myDB is set before ReadPersonFromDB runs, so that method does not call back into
		// startGooson while gooson is still null.
		myDB = Db.getInstance(context);
		myDB.open();
		
		ReadPersonFromDB();
		// The lists are read first, so the stored index loads the current care target's account,
		// phone, timestamp and hash data. With no care target at that index, only the index is
		// stored.
		setCurrentUserIndex(prefs.getInt("currentIndex", 0));
		gooson = this;
	}

	private String getIMEI() {
		String imeiCode;
		// Returns null when no TelephonyManager has been fetched, and a fixed placeholder when the
		// device id is null.
		if (telephonyManager == null)
			imeiCode = null;
		else {
			imeiCode = telephonyManager.getDeviceId();
			if (imeiCode == null)// for emulator
				imeiCode = "Android_Emulator";
		}
		return imeiCode;
	}

	public String getIMSI() {
		String IMSICode;
		// Unlike getIMEI, this fetches the manager itself, and getTelephonyManager stores it in
		// the field.
		if (telephonyManager == null)
			getTelephonyManager();
		if (telephonyManager == null)
			IMSICode = null;
		else {
			IMSICode = telephonyManager.getSubscriberId();
			if (IMSICode == null)// for emulator
				IMSICode = "NO_IMSI";
		}
		return IMSICode;
	}

	private TelephonyManager getTelephonyManager() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	public static void goodbye() {
		// Only the instance is cleared; the next startGooson rebuilds it and reads everything
		// again.
		gooson = null;
		MyApplication.logE(TAG, "goodbye");
	}

	public static boolean registerGCM() {
		MyApplication.log(TAG, "registerGCM()");
		boolean result = true;
		// If checkDevice throws, GCM is turned off in memory only, without saving to preferences,
		// and the method returns false. Otherwise it always returns true, which only means the
		// registration request was issued.
		try {
			GCMRegistrar.checkDevice(context);
		} catch (UnsupportedOperationException e) {
			MyApplication.logE(TAG, "UnsupportedOperationException!");
			isUseGCM = false;
			return false;
		}
		GCMRegistrar.checkManifest(context);
		GCMRegistrar.register(context, Gooson.SENDER_ID);
		// 設定註冊的有效期限為 7天, 單位為毫秒
		GCMRegistrar.setRegisterOnServerLifespan(context, 604800000L);
		Calendar calendar = Calendar.getInstance();
		long currentTimeMillis = System.currentTimeMillis();// 獲取當前時間的時間戳（毫秒）
		// The expiry time is computed only so that it can be printed.
		long effectiveTime = currentTimeMillis + GCMRegistrar.getRegisterOnServerLifespan(context);// 計算過期的時間戳（毫秒）
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");// 日期格式化，把時間戳變成時間
		System.out.println("effectiveTime==" + formatter.format(effectiveTime));

		MyApplication.logE(TAG, "GCMRegistrar.register(context, YOUR_GCM_SENDER_ID);");

		return result;
	}

	public static void setIsUseGCM(boolean value) {
		isUseGCM = value;
		SharedPreferences prefs = getPreference();
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putBoolean("isUseGCM", isUseGCM);
		mEditor.commit();
	}

	public static boolean isGCMRegistered(Context con) {
		return GCMRegistrar.isRegistered(con);
	}

	public static long insertLoginData(String account, String name, String phone, String timestamp, String data) {
		return myDB.insertLoginAccountData(account, name, phone, timestamp, data);
	}

	public static void saveLoginAccount(String loginAcc) {
		PrefConstant.setLastLoginAccount(context, loginAcc);
	}

	public static String getLoginAccount() {
		return PrefConstant.getLastLoginAccount(context);
	}

	public static void clearCareTargetTable() {
		MyApplication.log(TAG, "clear care target table");
		myDB.clearTable("careTarget");
	}

	public static void ReadPersonFromDB() {
		// The lists are rebuilt from scratch on every call. They stay empty when no last login
		// account is stored.
		UserIdArray = new ArrayList<Long>();
		UserNameArray = new ArrayList<String>();
		UserAccountArray = new ArrayList<String>();
		UserTypeArray = new ArrayList<Integer>();
		String userName = "";
		String userAccount = "";
		long userId;
		int type;

		if (myDB == null) {
			startGooson();
		}

		String mainUserAccount = getLoginAccount();
		if (mainUserAccount.equals("")) {
			MyApplication.log(TAG, "\ufffdn\ufffdJ\ufffdb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u016d\ufffd, \ufffd@\ufffdw\ufffdO\ufffdQ\ufffdM\ufffdL\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\u04edn\ufffd\ufffdn\ufffdX......");
		} else {
			Cursor cursor = myDB.getAllCareTargetData();
			if (cursor.moveToFirst()) {
				do {
					userName = cursor.getString(cursor.getColumnIndex("name"));
					userAccount = cursor.getString(cursor.getColumnIndex("account"));
					userId = cursor.getLong(cursor.getColumnIndex("_id"));
					type = cursor.getInt(cursor.getColumnIndex("pw"));
					// Rows whose "pw" column is 0 are skipped. The row matching the login account
					// is inserted at index 0 and the others are appended in cursor order, so rows
					// B, A (main), C become A, B, C.
					if (type == 0) {
						MyApplication.log(TAG, "mobile phone user will not be added to list");
					} else {
						if (userAccount.equals(mainUserAccount)) {// 確定頭排列第一個是主帳戶名稱
							MyApplication.log(TAG, "\ufffdN\ufffdn\ufffdJ\ufffdb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0124@\ufffd\ufffd[" + userName + "]");
							UserIdArray.add(0, userId);
							UserNameArray.add(0, userName);
							UserAccountArray.add(0, userAccount);
							UserTypeArray.add(0, type);
						} else {
							MyApplication.log(TAG, "\ufffdt\ufffd\ufffd\ufffd\u0331b\ufffd\ufffd[" + userName + "]");
							UserIdArray.add(userId);
							UserNameArray.add(userName);
							UserAccountArray.add(userAccount);
							UserTypeArray.add(type);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			MyApplication.log(TAG, "UserNameArray: " + UserNameArray);
		}

	}

	/**
	 * Reads every row, including those with "pw" 0, in cursor order, so its positions need not
	 * match the user lists.
	 */
	public static ArrayList<String> getPersonPhoneNumberFromDB() {
		ArrayList<String> userPhone = new ArrayList<String>();
		startGooson();
		Cursor cursor = myDB.getAllCareTargetData();

		if (cursor.moveToFirst()) {
			do {
				userPhone.add(cursor.getString(cursor.getColumnIndex("phone")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return userPhone;
	}

	public static void removeCareTarget(String account) {
		startGooson();
		myDB.deleteFromAccount(account);
		// Only the stored index is reset to 0. CurrentUserIndex and the in-memory lists keep their
		// old values until they are reloaded.
		getPreference().edit().putInt("currentIndex", 0).commit();
	}

	public static void deleteFromId(int id) {
		startGooson();
		// The argument is a position in UserIdArray, not a row id: 1 deletes the row whose _id is
		// UserIdArray.get(1). A position outside the list throws IndexOutOfBoundsException.
		myDB.deleteFromId(UserIdArray.get(id));
	}

	public static boolean checkIfUserExist(String account) {
		startGooson();
		return myDB.checkIfUserExist(account);
	}

	public static long insertCareTargetData(String mainiUserAccount, String account, String name, String phone, String timeStamp, String data, int type) {
		MyApplication.log(TAG, "\ufffds\ufffdJ");
		startGooson();
		return myDB.insertCareTargetData(mainiUserAccount, account, name, phone, timeStamp, data, type);
	}

	public static long updateData(String account, String name, String phone) {
		startGooson();
		return myDB.UpdateUserInfo(account, name, phone);
	}

	public static int getCurrentUserIndex() {
		startGooson();
		return CurrentUserIndex;
	}

	public static String getCurrentUserAccount() {
		startGooson();
		MyApplication.log(TAG, "currentUserAccount=[" + CurrentUserAccount + "]");
		return CurrentUserAccount;
	}

	public static String getCurrentTimeStamp() {
		startGooson();
		return CurrentTimeStamp;
	}

	public static String getCurrentUserPhone() {
		startGooson();
		return CurrentUserPhone;
	}

	public static String getCurrentUserHashData() {
		startGooson();
		return CurrentUserHashData;
	}

	public static String getDeviceIMEI() {
		startGooson();
		return DeviceIMEI;
	}

	public static String getDeviceIMSI() {
		startGooson();
		return DeviceIMSI;
	}

	public static String getRegistrationId() {
		startGooson();
		return RegistrationId;
	}

	public static ArrayList<String> getUserNameArray() {
		startGooson();
		return UserNameArray;
	}

	public static ArrayList<String> getUserAccountArray() {
		startGooson();
		return UserAccountArray;
	}

	public static ArrayList<Integer> getUserTypeArray() {
		startGooson();
		return UserTypeArray;
	}

	public static ArrayList<Long> getUserIdArray() {
		startGooson();
		return UserIdArray;
	}

	public static int getMapType() {
		startGooson();
		return MapType;
	}

	public static boolean hasGoogleMaps() {
		return hasGoogleMaps;
	}

	public static void setRegistrationId(String gcmId) {
		startGooson();
		MyApplication.logE(TAG, "in setRegistrationId()");

		// An empty id keeps the id stored in preferences; any other id replaces it and is saved.
		if (gcmId.equals("")) {
			MyApplication.log(TAG, "RegistrationId is empty string.");
			RegistrationId = getPreference().getString("RegistrationId", "");
			MyApplication.logE(TAG, "RegistrationId: " + RegistrationId);
		} else {
			RegistrationId = gcmId;
			SharedPreferences prefs = getPreference();
			SharedPreferences.Editor mEditor = prefs.edit();
			mEditor.putString("RegistrationId", RegistrationId);
			MyApplication.logE(TAG, "save RegistrationId success? " + mEditor.commit());
			MyApplication.logE(TAG, "RegistrationId: " + RegistrationId);
		}
	}

	public static void setCurrentUserIndex(int id) {
		MyApplication.log(TAG, "in setCurrentUserIndex(" + id + ")");

		// The Db is reopened if it has been closed since startup.
		if (!myDB.isOpen()) {
			myDB = Db.getInstance(context);
			myDB.open();
		}
		CurrentUserIndex = id;
		// The Current* fields are loaded only when the index is inside the lists and a row matches
		// that account; otherwise they keep their earlier values. With 2 targets, index 3 changes
		// nothing but the index.
		if (UserAccountArray != null && CurrentUserIndex < UserAccountArray.size()) {
			MyApplication.log(TAG, "userNameArray!=null");
			System.out.println("CurrentUserIndex ============================================= " + CurrentUserIndex);
			String acc = UserAccountArray.get(CurrentUserIndex);
			MyApplication.log(TAG, "current useracc=[" + acc + "]");
			Cursor c = myDB.getCareTargetData(acc);
			if (c.moveToFirst()) {
				CurrentUserAccount = c.getString(c.getColumnIndex("account"));
				CurrentUserPhone = c.getString(c.getColumnIndex("phone"));
				CurrentTimeStamp = c.getString(c.getColumnIndex("timestamp"));
				CurrentUserHashData = c.getString(c.getColumnIndex("data"));
				MyApplication.log(TAG, "currentUserAccount=[" + CurrentUserAccount + "]");
			} else {
				MyApplication.log(TAG, "select null from db");
			}
			c.close();
		}
		// The index is persisted even when the lists are null or shorter than the index.
		getPreference().edit().putInt("currentIndex", CurrentUserIndex).commit();
	}

	public static boolean setMapType(int type) {
		boolean result = false;
		// Only Google (0) or Baidu (1) is accepted, and Google only while hasGoogleMaps is true.
		// Type 2 returns false and changes nothing.
		if (hasGoogleMaps || type != Gooson.MAP_TYPE_GOOGLE) {
			if (type == Gooson.MAP_TYPE_GOOGLE || type == Gooson.MAP_TYPE_BAIDU) {
				MapType = type;
				SharedPreferences prefs = getPreference();
				SharedPreferences.Editor mEditor = prefs.edit();
				mEditor.putInt("MapType", MapType);
				mEditor.commit();
				result = true;
			}
		}
		return result;
	}

	public static void clearCurrent() {
		// CurrentUserPhone and CurrentUserIndex are left unchanged.
		CurrentUserAccount = "";
		CurrentTimeStamp = "";
		CurrentUserHashData = "";
	}

	public static ArrayList<String> getUserHashArray() {// 從DB取照所有hash資料成陣列
		ArrayList<String> userHashData = new ArrayList<String>();
		// Reads every row, including those with "pw" 0. It does not call startGooson.
		Cursor cursor = myDB.getAllCareTargetData();
		while (cursor.moveToNext()) {
			userHashData.add(cursor.getString(cursor.getColumnIndex("data")));
		}
		cursor.close();
		return userHashData;
	}

	/**
	 * Compares names without regard to case and returns the first match, or -1 if none matches.
	 */
	public static int getUserNameIndex(String userName) {
		ArrayList<String> nameArray = getUserNameArray();
		for (int i = 0; i < nameArray.size(); i++) {
			if (userName.equalsIgnoreCase(nameArray.get(i))) {
				MyApplication.log(TAG, "user name [i]=[" + nameArray.get(i) + "] compare to [" + userName + "] > true");
				return i;
			} else {
				MyApplication.log(TAG, "user name [i]=[" + nameArray.get(i) + "] compare to [" + userName + "] > false");
			}
		}
		return -1;
	}

	/**
	 * Returns the first account equal to the given one, ignoring case, or -1; the result indexes
	 * all four parallel lists.
	 */
	public static int getUserIndex(String userAccount) {
		ArrayList<String> accArray = getUserAccountArray();
		for (int i = 0; i < accArray.size(); i++) {
			MyApplication.log(TAG, "user[i]=[" + accArray.get(i) + "] compare to [" + userAccount + "]");
			if (userAccount.equalsIgnoreCase(accArray.get(i))) {
				return i;
			}
		}
		return -1;
	}

}
