/*
 * Fetches message lists, sends read times and logs in against a web API on an IntentService worker
 * thread, stores the parsed rows in the local database and reports the outcome by broadcast.
 * onHandleIntent picks one of two paths from the KEY_USER_LOGIN extra: the login path posts
 * credentials and a push token and hands the reply to saveLoginData, while the other path packs
 * the extras into an UpdateData and lets updateData choose the endpoint by its action code. Every
 * reply parser reads the first object of a JSON array and treats a "status" of "0" as success.
 * Outcome broadcasts go through sendUpdateCompleteIntent and sendUpdateErrorIntent, which both
 * stay quiet while the dontNotifyUser field, set at the start of each intent, is true.
 */
package com.welvizo.angelcare.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvizo.angelcare.Gooson;
import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.PrefConstant;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.db.data.MessagePerson;
import com.welvizo.angelcare.db.data.MessageSafe;
import com.welvizo.angelcare.db.data.MessageSystem;
import com.welvizo.angelcare.db.data.UpdateData;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.ApiUrl;
import com.welvizo.angelcare.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * IntentService runs onHandleIntent for one queued intent at a time on a single worker thread, so
 * the blocking doPost calls below do not run on the main thread.
 */
public class UpdateMsgIntentService extends IntentService {
	public final static String TAG = "UpdateIntentService";

	/**
	 * Action codes, passed in the KEY_ACTION extra and echoed back in the KEY_UPDATE_TYPE extra of
	 * each broadcast so the receiver can tell which request finished.
	 */
	public final static int UPDATE_USER_LOGIN = 33;
	public final static int UPDATE_LOGIN_DATA = 17;
	public final static int UPDATE_MSG_PERSON = 35;
	public final static int UPDATE_MSG_SAFE = 36;
	public final static int UPDATE_MSG_SYSTEM = 37;
	public final static int UPDATE_MSG_SAFE_READTIME = 38;
	public final static int UPDATE_MSG_SYSTEM_READTIME = 39;
	public final static int UPDATE_MSG_PERSON_READTIME = 40;
	public final static int UPDATE_USER_NOTIFY = 402;

	/**
	 * Values for the KEY_RETURN_TYPE broadcast extra; the code below sends only
	 * RETURN_UPDATE_FINISH and RETURN_UPDATE_ERROR.
	 */
	public final static int RETURN_PROGRESS = 0;
	public final static int RETURN_UPDATE_FINISH = 1;
	public final static int RETURN_UPDATE_ERROR = 2;
	public final static int RETURN_UPDATE_RESPONSE_ERROR = 3;

	/**
	 * Extra names shared with callers that build the request intent and with receivers that read
	 * the reply broadcast.
	 */
	public static final String KEY_ACTION = "action";
	public static final String KEY_RETURN_TYPE = "return_type";
	public static final String KEY_MSG = "message";
	public static final String KEY_NOTIFICATION = "show_notif";
	public static final String KEY_URL = "url";
	public static final String KEY_EDIT = "edit";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_UPDATE_TYPE = "type";
	public static final String KEY_USER_LOGIN = "userLogin";
	public static final String KEY_LOGIN_ACCOUNT = "login_account";
	public static final String KEY_UUID = "uuid";
	public static final String KEY_HASH_DATA = "hash";
	public static final String KEY_TIME_STAMP = "timestamp";
	public static final String KEY_MEASURE_TIME_START = "time_start";
	public static final String KEY_MEASURE_TIME_END = "time_end";
	public static final String KEY_NOW = "now";
	public static final String KEY_TOTAL = "total";

	public static final String API_CALL_LIMIT_TIME_FORMAT = "HH:mm:ss";
	public static final String API_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	public final static String ACTION_FOREGROUND = "forground";
	final String URL_LOGIN = "/angelcare/AppLogin.html";

	public static final String KEY_NOT_NOTIFY_USER = "no_notify";
	/**
	 * Instance field rather than local because both broadcast helpers read it; it is overwritten
	 * from each intent before any broadcast is sent.
	 */
	private boolean dontNotifyUser = false;

	public UpdateMsgIntentService() {
		super(TAG);
	}

	public UpdateMsgIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MyApplication.log(TAG, "in onHandleIntent - intent=[" + intent + "]");

		// Must be set first, since saveLoginData and the save methods may broadcast before
		// onHandleIntent returns.
		dontNotifyUser = intent.getBooleanExtra(KEY_NOT_NOTIFY_USER, false);
		boolean isLoginData = intent.getBooleanExtra(KEY_USER_LOGIN, false);
		// Login requests use the stored last account and password rather than anything in the
		// intent; only the action code comes from the extras.
		if (isLoginData) {
			int action = intent.getIntExtra(KEY_ACTION, 0);
			ApiAttr apiParam = new ApiAttr(
					PrefConstant.getLastLoginAccount(this),
					PrefConstant.getLastLoginPw(this));
			Log.d(TAG, "account=[" + apiParam.getAccount() + "]");
			// The push token goes into the login post as is; an empty token is still sent, and the
			// stored flag records whether one was available.
			String gcmToken = Gooson.getRegistrationId();
			if (gcmToken.equals("")) {
				PrefConstant.setGcmTokenSuccess(this, false);
			} else {
				PrefConstant.setGcmTokenSuccess(this, true);
			}
			String url = PrefConstant.getAddress(this) + URL_LOGIN;
			String dataContent = ApiUrl.getPostContent("userAccount",
					apiParam.getAccount(), "data",
					apiParam.getHashData(), "timeStamp",
					apiParam.getTimeStamp(), "token", gcmToken,
					"device", "1", "appid", "1");
			// The timeout preference is in seconds and doPost takes milliseconds, so a setting of
			// 10 gives 10000.
			String result = Util.doPost(
					apiParam.getAccount(),
					url,
					dataContent,
					PrefConstant.getConnectTimeoutSecond(this) * 1000);

			// saveLoginData sends its own broadcasts, so nothing else is reported on this path.
			saveLoginData(result, apiParam, action);
		} else {
			// Every field is copied from the extras without checks; a missing string extra becomes
			// null in UpdateData, and a missing action becomes 0, which matches no case in
			// updateData.
			String login_account = intent.getStringExtra(KEY_LOGIN_ACCOUNT);
			String account = intent.getStringExtra(KEY_ACCOUNT);
			String hash = intent.getStringExtra(KEY_HASH_DATA);
			String timeStamp = intent.getStringExtra(KEY_TIME_STAMP);
			String uuid = intent.getStringExtra(KEY_UUID);
			long start_time = intent.getLongExtra(KEY_MEASURE_TIME_START, 0);
			long end_time = intent.getLongExtra(KEY_MEASURE_TIME_END, 0);
			int update_type = intent.getIntExtra(KEY_ACTION, 0);
			String url = intent.getStringExtra(KEY_URL);

			UpdateData data = new UpdateData();
			data.setUser_account(login_account);
			data.setAccount(account);
			data.setHash(hash);
			data.setTime_stamp(timeStamp);
			data.setUuid(uuid);
			data.setUpdate_type(update_type);
			data.setStart_time_mill(start_time);
			data.setEnd_time_mill(end_time);
			data.setUrl(url);

			// 若無網路直接回傳錯誤, 底下就不處理
			boolean hasNet = Util.hasNet(this);
			// Without a network the request is never sent and error code "03" is broadcast;
			// saveLoginData uses the same code for the same condition.
			if (!hasNet) {
				sendUpdateErrorIntent(account, update_type, "03");
				return;
			}

			// The save methods may already have broadcast an error by the time this returns.
			boolean isSuccess = updateData(data);
			// Re-reads the same extra that set dontNotifyUser, so in the silent case both the
			// completion broadcast and the notification are skipped.
			if (intent.getBooleanExtra(KEY_NOT_NOTIFY_USER, false)) {
				// 悄悄更新
				MyApplication.log(TAG, "silent update, no notification");
			} else {
				MyApplication.log(TAG, "update success? [" + isSuccess + "]");
				// A completion broadcast is sent even when isSuccess is false, so a failed fetch
				// can produce an error broadcast followed by a finish broadcast.
				sendUpdateCompleteIntent(account, update_type);
				try {
					// The notification is built by the caller and passed as a Parcelable; posting
					// it with ID 0 replaces any earlier notification posted by this app with that
					// ID. Any exception, such as a wrong cast, is only printed.
					if (intent.getParcelableExtra(KEY_NOTIFICATION) != null) {
						NotificationManager nmManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						nmManager.notify(
								0, // ID of notification
								(Notification) intent
										.getParcelableExtra(KEY_NOTIFICATION));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends one POST chosen by the update type and returns whether the reply was accepted; an
	 * unknown type sends nothing and returns false.
	 */
	private boolean updateData(UpdateData data) {
		String result;
		boolean isSuccess = false;
		MyApplication.log(" updateData ", " :" + data.getUpdate_type());

		switch (data.getUpdate_type()) {
		case UPDATE_MSG_SAFE:
			// Each URL is the stored server address plus a fixed path, so changing the address
			// preference redirects every call here.
			String url = PrefConstant.getAddress(this)
					+ "/angelcare/API/AppGetMsgSafe.html";
			String content = ApiUrl.getPostContent("userAccount",
					data.getUser_account(), "data", data.getHash(),
					"timeStamp", data.getTime_stamp(),
					"language",
					getResources().getString(R.string.multi_language));
			// The three message fetches hand the raw reply to a type-specific save method that
			// both parses and inserts rows.
			result = Util.doPost(data.getUser_account(), url, content,
					PrefConstant.getConnectTimeoutSecond(this)
							* 1000);
			isSuccess = saveMsgSafeData(data, result);
			break;
		case UPDATE_MSG_PERSON:
			String urlPerson = PrefConstant.getAddress(this)
					+ "/angelcare/API/AppGetPersonSMS.html";
			String contentPerson = ApiUrl.getPostContent("userAccount",
					data.getUser_account(), "data", data.getHash(),
					"timeStamp", data.getTime_stamp());
			result = Util.doPost(data.getUser_account(), urlPerson,
					contentPerson, PrefConstant.getConnectTimeoutSecond(this)
							* 1000);
			isSuccess = saveMsgPersonData(data, result);
			break;
		case UPDATE_MSG_SYSTEM:
			String urlSystem = PrefConstant.getAddress(this)
					+ "/angelcare/API/getAopLog.html";
			String contentSystem = ApiUrl.getPostContent("userAccount",
					data.getUser_account(), "data", data.getHash(),
					"timeStamp", data.getTime_stamp());
			result = Util.doPost(data.getUser_account(), urlSystem,
					contentSystem, PrefConstant.getConnectTimeoutSecond(this)
							* 1000);
			isSuccess = saveMsgSystemData(data, result);
			break;
		// The three read-time cases post to the same endpoint and differ only in the "type" value:
		// 1 for safe, 0 for system and 2 for person messages.
		case UPDATE_MSG_SAFE_READTIME:
			String urlSafeTime = PrefConstant.getAddress(this)
					+ "/angelcare/API/AppSetMsgReadTime.html";
			String contentSafeTime = ApiUrl.getPostContent("userAccount",
					data.getUser_account(), "data", data.getHash(),
					"timeStamp", data.getTime_stamp(),
					"type", String.valueOf(1));
			result = Util.doPost(data.getUser_account(), urlSafeTime,
					contentSafeTime, PrefConstant.getConnectTimeoutSecond(this)
							* 1000);
			// Read-time replies only need a status check; no rows are stored and no error
			// broadcast is sent on failure.
			isSuccess = checkResultStatus(result);
			break;
		case UPDATE_MSG_SYSTEM_READTIME:
			String urlSystemTime = PrefConstant.getAddress(this)
					+ "/angelcare/API/AppSetMsgReadTime.html";
			String contentSystemTime = ApiUrl.getPostContent(
					"userAccount", data.getUser_account(), "data",
					data.getHash(), "timeStamp",
					data.getTime_stamp(), "type", String.valueOf(0));
			result = Util.doPost(data.getUser_account(), urlSystemTime,
					contentSystemTime, PrefConstant.getConnectTimeoutSecond(this)
							* 1000);
			isSuccess = checkResultStatus(result);
			break;
		case UPDATE_MSG_PERSON_READTIME:
			String urlPersonTime = PrefConstant.getAddress(this)
					+ "/angelcare/API/AppSetMsgReadTime.html";
			String contentPersonTime = ApiUrl.getPostContent(
					"userAccount", data.getUser_account(), "data",
					data.getHash(), "timeStamp",
					data.getTime_stamp(), "type", String.valueOf(2));
			result = Util.doPost(data.getUser_account(), urlPersonTime,
					contentPersonTime, PrefConstant.getConnectTimeoutSecond(this)
							* 1000);
			isSuccess = checkResultStatus(result);
			break;

		}
		return isSuccess;
	}

	/**
	 * 檢查json 回應結果狀態值
	 */
	private boolean checkResultStatus(String result) {
		// Returns true only when the reply parses as an array whose first object has "status"
		// equal to "0"; an empty or malformed reply, or one without "status", throws JSONException
		// and yields false.
		boolean isSuccess = false;
		try {
			JSONArray jsonArray = new JSONArray(result);
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			String status = jsonObj.getString("status");
			if ("0".equals(status)) {
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 儲存維安訊息資料
	 * 
	 * @param data
	 * @param result
	 *            json 格式資料
	 */
	private boolean saveMsgSystemData(UpdateData data, String result) {
		boolean isSuccess = false;
		JSONArray jsonArray;
		// doPost's reply is compared to the empty string before parsing; an empty reply returns
		// false here without any error broadcast.
		if (result.equals("")) {
			return false;
		}
		try {
			jsonArray = new JSONArray(result);
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			System.out.println("status==" + jsonObj.optString("status"));
			if (jsonObj.optString("status").equals("0")) {
				// Unlike the safe and person replies, this reply keeps its rows under a
				// capitalised "Data" key; a missing key throws and ends in error "02".
				JSONArray dataObj = jsonObj.getJSONArray("Data");
				for (int x = 0; x < dataObj.length(); x++) {
					JSONObject messageObj = dataObj.getJSONObject(x);
					MessageSystem systemData = new MessageSystem();
					systemData.setUserAccount(data.getUser_account());
					systemData.setLogId(messageObj.optString("id")); // "id"
																		// 存到
																		// LogId內
					systemData.setIsRead("1");
					systemData.setEditor(messageObj.optString("Editor"));
					systemData.setEdited(messageObj.optString("Edited"));
					systemData
							.setEditorName(messageObj.optString("EditorName"));
					systemData.setEditedName(messageObj
							.optString("EditedName"));
					// Splitting on runs of non-digits keeps only the numeric fields, so "12:30:45"
					// becomes 12, 30 and 45 before Util.getTimeMill converts them.
					String timeStr[] = messageObj.optString("Time").split(
							"[^0-9]+");
					systemData.setEdit_time(Util.getTimeMill(timeStr));
					systemData.setEdit_action(messageObj.optString("Action"));
					JSONArray detailJsonObj = messageObj.optJSONArray("Detail");
					// Detail也會是ary, 作轉string處理
					systemData.setEdit_detail(detailJsonObj == null ? ""
							: detailJsonObj.toString());
					systemData.setEdit_function(messageObj
							.optString("Function"));
					long insertResult = Db.getInstance(this)
							.insertMsgSystemData(systemData);
					MyApplication.log(TAG, String.format("insert message safe row [%s] time=["
							+ systemData.getEdit_time() + "]", insertResult));
				}
				// Success means the whole list was parsed; the insert results are only logged, so
				// a failed insert does not change it.
				isSuccess = true;
			} else {
				System.out.println("1");
				// Api回應錯誤, 傳入錯誤訊息,
				MyApplication.log(TAG,
						"api return error - " + jsonObj.optString("msg"));
				// For a non-zero status the server's "msg" text is passed on as the error message,
				// while parse failures send the fixed code "02".
				sendUpdateErrorIntent(data.getAccount(), UPDATE_MSG_SYSTEM,
						jsonObj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows inserted before the exception stay in the database.
			sendUpdateErrorIntent(data.getAccount(), UPDATE_MSG_SYSTEM, "02");
		}

		return isSuccess;
	}

	private boolean saveMsgPersonData(UpdateData data, String result) {
		boolean isSuccess = false;
		JSONArray jsonArray;
		Log.d(TAG, "result=[" + result + "]");
		if (result.equals("")) {
			return false;
		}
		try {
			jsonArray = new JSONArray(result);
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			if (jsonObj.optString("status").equals("0")) {
				JSONArray dataObj = jsonObj.getJSONArray("data");
				for (int x = 0; x < dataObj.length(); x++) {
					JSONObject messageObj = dataObj.getJSONObject(x);
					MessagePerson person = new MessagePerson();
					person.setService(messageObj.optString("service"));
					person.setSourceAccount(messageObj
							.optString("source_account"));
					person.setToUserName(messageObj.optString("tousername"));
					person.setToUser(data.getUser_account());
					person.setContent(messageObj.optString("content"));
					person.setTitle(messageObj.optString("title"));
					// ViewStatus 只存 Web 版看了沒
					// 0 為沒看, web 為 1
					String viewStatus = messageObj.optString("viewstatus").equals("0") ? "1"
							: "0";
					person.setViewStatus(viewStatus);
					String timeStr[] = messageObj.optString("time").split(
							"[^0-9]+");
					person.setTime(Util.getTimeMill(timeStr));
					long insertResult = Db.getInstance(this)
							.insertMsgPersonData(person);
					MyApplication.log(TAG, String.format("insert message safe row [%s] time=["
							+ person.getTime() + "]", insertResult));
				}
				isSuccess = true;
			} else {
				System.out.println("2");
				// Api回應錯誤, 傳入錯誤訊息,
				MyApplication.log(TAG,
						"api return error - " + jsonObj.optString("msg"));
				sendUpdateErrorIntent(data.getAccount(), UPDATE_MSG_PERSON,
						jsonObj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendUpdateErrorIntent(data.getAccount(), UPDATE_MSG_PERSON, "02");
		}
		return isSuccess;
	}

	/**
	 * 儲存安全中心訊息
	 * 
	 * @param data
	 * @param result
	 *            json 格式資料
	 */
	private boolean saveMsgSafeData(UpdateData data, String result) {
		boolean isSuccess = false;
		JSONArray jsonArray;
		if (result.equals("")) {
			return false;
		}
		try {
			jsonArray = new JSONArray(result);
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			if (jsonObj.optString("status").equals("0")) {
				JSONArray dataObj = jsonObj.getJSONArray("data");
				for (int x = 0; x < dataObj.length(); x++) {
					JSONObject messageObj = dataObj.getJSONObject(x);
					MessageSafe safeData = new MessageSafe();
					safeData.setUserAccount(data.getUser_account());
					safeData.setService(messageObj.optString("service"));
					safeData.setSourceAccount(messageObj
							.optString("source_account"));
					safeData.setTitle(messageObj.optString("title"));
					safeData.setContent(messageObj.optString("content"));
					safeData.setFlag(messageObj.optString("flag"));
					// Four separate timestamps are each reduced to digit groups and converted the
					// same way; a missing field becomes an empty string before conversion.
					String msgTime[] = messageObj.optString("date").split(
							"[^0-9]+");
					safeData.setMsgTimeMill(Util.getTimeMill(msgTime));
					String timeStr[] = messageObj.optString("datatime").split(
							"[^0-9]+");
					safeData.setTimeMill(Util.getTimeMill(timeStr));
					String watchTime[] = messageObj.optString("watch_time")
							.split("[^0-9]+");
					safeData.setWatchTime(Util.getTimeMill(watchTime));
					String serverTime[] = messageObj.optString("server_time")
							.split("[^0-9]+");
					safeData.setServerTime(Util.getTimeMill(serverTime));
					safeData.setLongitude(messageObj.optString("longitude"));
					safeData.setLatitude(messageObj.optString("latitude"));
					safeData.setNote(messageObj.optString("note"));
					safeData.setStation_radius(messageObj
							.optString("station_radius"));
					safeData.setAddress(messageObj.optString("place"));
					// Safe messages keep the server's read flag as is, unlike system messages,
					// which are forced to read.
					safeData.setIsRead(messageObj.optString("read"));
					safeData.setLocationType(messageObj
							.optString("location_type"));
					long insertResult = Db.getInstance(this)
							.insertMsgSafeData(safeData);
					MyApplication.log(TAG, String.format("insert message safe row [%s] time=["
							+ safeData.getTimeMill() + "]", insertResult));
				}
				isSuccess = true;
			} else {
				System.out.println("3");
				// Api回應錯誤, 傳入錯誤訊息,
				MyApplication.log(TAG,
						"api return error - " + jsonObj.optString("msg"));
				sendUpdateErrorIntent(data.getAccount(), UPDATE_MSG_SAFE,
						jsonObj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendUpdateErrorIntent(data.getAccount(), UPDATE_MSG_SAFE, "02");
		}

		return isSuccess;
	}

	private void saveLoginData(String result, ApiAttr apiParam, int key_action) {
		MyApplication.log(TAG, "in save login data");
		MyApplication.log(TAG, "result=[" + result + "]");
		// An empty reply is reported as "01" when a network is present and "03" when it is not.
		if (result.equals("")) {
			MyApplication.log(TAG, "result=[], send http reponseCode in doPost()");
			sendUpdateErrorIntent(apiParam.getAccount(), UPDATE_USER_LOGIN, Util.hasNet(this) ? "01" : "03");
		} else {
			try {
				JSONObject jsonObj = new JSONArray(result).getJSONObject(0);
				if (jsonObj.optString("status").equals("0")) {
					// A successful reply to a notify request only sends a completion broadcast and
					// leaves the stored care targets untouched.
					if( key_action == UPDATE_USER_NOTIFY ){
						sendUpdateCompleteIntent(apiParam.getAccount(),
								UPDATE_USER_NOTIFY);
					}else{
						// The care target table is cleared only when "list" is present, so a
						// success reply without it keeps the old rows.
						JSONArray list = jsonObj.optJSONArray("list");
						if (list != null) {
							Gooson.clearCareTargetTable();
							for (int i = 0; i < list.length(); i++) {
								JSONObject item = list.optJSONObject(i);
								// Each row takes the login account from Gooson but the timestamp
								// and hash from this request's ApiAttr. getString and getInt throw
								// when a field is missing, which stops the loop with the table
								// already cleared and ends in error "02".
								long insrtResult = Gooson.insertCareTargetData(
										Gooson.getLoginAccount(),
										item.getString("account"),
										item.getString("name"),
										item.getString("phone"),
										apiParam.getTimeStamp(),
										apiParam.getHashData(),
										item.getInt("type"));
								MyApplication.log(TAG, "save login data[" + i + "] result=[" + insrtResult + "]");
							}
						}
						sendUpdateCompleteIntent(apiParam.getAccount(),
								UPDATE_USER_LOGIN);
					}
				} else {
					// The server's "msg" is sent as the error message for a non-zero status.
					sendUpdateErrorIntent(apiParam.getAccount(),
							UPDATE_USER_LOGIN, jsonObj.optString("msg"));
					Log.d("UpdateIntentService",
							"msg=[" + jsonObj.optString("msg") + "]");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendUpdateErrorIntent(apiParam.getAccount(), UPDATE_USER_LOGIN,
						"02");
			}
		}
	}

	/**
	 * Receivers find this broadcast by ACTION_FOREGROUND and read the account and update type to
	 * match it to their request.
	 */
	private void sendUpdateCompleteIntent(String account, int update_type) {
		// In silent mode the outcome is only logged.
		if (dontNotifyUser) {
			MyApplication.log(TAG, "\u929d\uf69b\ufffd\ufffd\u4e69\u8759\ufffd\u523b\ufffd");
		} else {
			Intent intent = new Intent();
			intent.setAction(ACTION_FOREGROUND);
			intent.putExtra(KEY_RETURN_TYPE, RETURN_UPDATE_FINISH);
			intent.putExtra(KEY_ACCOUNT, account);
			intent.putExtra(KEY_UPDATE_TYPE, update_type);
			sendBroadcast(intent);
		}
	}
	/**
	 * 
	 * @param account
	 * @param update_type
	 * @param msg
	 *            錯誤訊息或錯誤代碼
	 */
	private void sendUpdateErrorIntent(String account, int update_type,
			String msg) {
		// Same silent-mode rule as the completion broadcast; msg carries either the server's text
		// or one of the codes "01", "02" or "03" set above.
		if (dontNotifyUser) {
			MyApplication.log(TAG, "\u929d\uf69b\ufffd\ufffd\u4e69\u8759\ufffd\u523b\ufffd");
		} else {
			Intent intent = new Intent();
			intent.setAction(ACTION_FOREGROUND);
			intent.putExtra(KEY_RETURN_TYPE, RETURN_UPDATE_ERROR);
			intent.putExtra(KEY_MSG, msg);
			intent.putExtra(KEY_ACCOUNT, account);
			intent.putExtra(KEY_UPDATE_TYPE, update_type);
			sendBroadcast(intent);
		}
	}

}
